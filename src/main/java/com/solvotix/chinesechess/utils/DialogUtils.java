package com.solvotix.chinesechess.utils;

import android.app.AlertDialog;
import android.content.Context;

public class DialogUtils {
	/**
	 * Shows a message under a title with one button that closes it.
	 */
	public static void showDialogWithMessageAndTitle(Context context, String message, String title) {
		// Note the order: message first, then title.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
