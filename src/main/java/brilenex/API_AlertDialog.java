package brilenex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.renvinor.frame.delegate.Idelegate;

public class API_AlertDialog {

	/**
	 * Asks a question with two buttons; the answer reaches the delegate as "ok" or "cancel",
	 * with the button that gave it. Dismissing the dialog some other way answers nothing.
	 */
	public static void showAlertDialog(Activity ac, String title, String message, String okText, String cancelText,
			boolean cancelable, final Idelegate delegate) {
		// With cancelable false, back and outside touches do not close the dialog, so only the two
		// buttons end it.
		new AlertDialog.Builder(ac).setTitle(title).setMessage(message).setCancelable(cancelable)
				.setPositiveButton(okText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the framework's button constant
						// (DialogInterface.BUTTON_POSITIVE here), not an index.
						delegate.callBack("ok", which);
					}
				}).setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Here which is DialogInterface.BUTTON_NEGATIVE.
						delegate.callBack("cancel", which);
					}
				}).show();
	}

	/**
	 * A notice with a single button that only closes it.
	 */
	public static void showAlertDialogThongBao(Activity ac, String message) {
		new AlertDialog.Builder(ac).setMessage(message).setPositiveButton("Ok", null).show();
	}
}
