package brilenex;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

public class API_Dialog_Calculator {
	
	/**
	 * Hien dialog ban phim khi click vao etNhap
	 * @param layoutBanphimId: layout cua dialog ban phim
	 * 
	 */
	public static void XulyEdittextNhapBanphimCalculator(final EditText etNhap, final Activity ac, final int layoutBanphimId) {
		etNhap.setOnClickListener(new View.OnClickListener() {
			// The decimal separator key's text ("." or ","), set when that key is pressed.
			String phaycham;
			
			void changeTextTraloi(String text) {
				// "c" clears the field; "del" removes the last character; any other text is
				// appended.
				if(text.equals("c")) {// clearall
					etNhap.setText(new String());
					
				} else if(text.equals("del")) {
					String sTraloi = etNhap.getText().toString();
					// An empty field is left as is, so del on nothing does not throw.
					if(!sTraloi.equals(new String())) {
						// xoa phan tu cuoi~
						char[] arr = sTraloi.toCharArray();
						String sTraloi1 = new String();
						for (int i = 0; i < arr.length-1; i++) {
							sTraloi1+=arr[i];
						}
						etNhap.setText(sTraloi1);
					}
					
				} else if(text.equals(phaycham)) {
					String sTraloi = etNhap.getText().toString();
					
					// Keeps at most one separator in the answer.
					if(!sTraloi.contains(phaycham)) { // neu cau tra loi chua co phay cham
						sTraloi += phaycham;
						etNhap.setText(sTraloi);
					}
				} else { // neu la cac symbol co' trong cau
					String sTraloi = etNhap.getText().toString();
					sTraloi += text;
					etNhap.setText(sTraloi);
				}
			}
			// Each key (Button) of the keypad hands its text to changeTextTraloi.
			void joinKeys(View view) {
				if (view instanceof Button) {
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View key) {
							String text = ((Button) key).getText().toString();
							if (text.equals(".") || text.equals(",")) {
								phaycham = text;
							}
							changeTextTraloi(text);
						}
					});
				} else if (view instanceof ViewGroup) {
					for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
						joinKeys(((ViewGroup) view).getChildAt(i));
					}
				}
			}
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(ac);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(layoutBanphimId);
				joinKeys(dialog.getWindow().getDecorView());
				
				// A transparent background lets the keypad layout define its own shape, pinned to
				// the top of the screen.
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				
				dialog.getWindow().setGravity(Gravity.TOP);

				dialog.show();
			}
		});
	}
}
