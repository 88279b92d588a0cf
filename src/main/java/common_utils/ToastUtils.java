/*
 * Shows short or long toasts in the middle of the screen.
 */
package common_utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {
	public static void showToast(String mess, Context ctx) {
		Toast t = Toast.makeText(ctx, mess, Toast.LENGTH_SHORT);
		// CENTER gravity with zero offsets replaces the default placement near the bottom of the
		// screen.
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}
	
	public static void showLongToast(String mess, Context ctx) {
		Toast t = Toast.makeText(ctx, mess, Toast.LENGTH_LONG);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();		
	}
}
