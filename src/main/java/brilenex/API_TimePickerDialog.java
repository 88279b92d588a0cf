package brilenex;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.widget.TimePicker;

import common_logic.NgayDuongLich;

public class API_TimePickerDialog {

	/**
	 * The picker opens at gioset.hour and gioset.minute in 24-hour mode.
	 */
	public static void showTimePickerDialog(Activity ac, final NgayDuongLich gioset) {
		TimePickerDialog.OnTimeSetListener callback = new TimePickerDialog.OnTimeSetListener() {

		    @Override
		    public void onTimeSet(TimePicker view, int hourOfDay,
		            int minute) {
		    	int hourTam = hourOfDay;
		    	
		    	// 12-hour conversion: 15 becomes 3 PM, while hour 0 stays 0 and 12 is marked AM.
		    	if(hourTam > 12) {
		    		hourTam -= 12;
		    	}
		    	// The picked time goes into gioset; the 12-hour string built here is not kept.
		    	gioset.hour = hourOfDay;
		    	gioset.minute = minute;
		    	new StringBuilder().append(hourTam).append(":").append(minute).append((hourOfDay > 12)? " PM" : " AM").toString();
		    }
		};

		// time picker dialog
		TimePickerDialog time = new TimePickerDialog(ac, callback, gioset.hour, gioset.minute, true);

		time.setTitle("Select time");

		time.show();
	}
}
