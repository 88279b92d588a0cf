/*
 * Shows a 24-hour time picker that starts at gioset's hour and minute, and writes the confirmed
 * values back into that same object.
 */
package brilenex;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.widget.TimePicker;

import common_logic.NgayDuongLich;

public class API_TimePickerDialog {

	public static void showTimePickerDialog(Activity ac, final NgayDuongLich gioset) {
		TimePickerDialog.OnTimeSetListener callback = new TimePickerDialog.OnTimeSetListener() {

		    @Override
		    public void onTimeSet(TimePicker view, int hourOfDay,
		            int minute) {
		    	// The picked time goes into gioset.
		    	gioset.hour = hourOfDay;
		    	gioset.minute = minute;
		    }
		};

		// time picker dialog
		TimePickerDialog time = new TimePickerDialog(ac, callback, gioset.hour, gioset.minute, true);

		// The last constructor argument, true, makes the picker use 24-hour view.
		time.setTitle("Select time");

		time.show();
	}
}
