/*
 * Copies plain text to the system clipboard, picking the clipboard API by platform version.
 */
package common_utils;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;

/**
 * How to use:
 * MyClipboardManager.copyTextToClipboard(ctx, mValue);
 *
 */

public class MyClipboardManager {
	@SuppressWarnings("deprecation")
	public static void copyTextToClipboard(Context ctx, String text) {
		// Before Honeycomb only android.text.ClipboardManager is available, and it takes the text
		// directly. Later versions wrap the text in a ClipData labelled "Copied Text".
		if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
		    android.text.ClipboardManager clipboard = (android.text.ClipboardManager)
		            ctx.getSystemService(Context.CLIPBOARD_SERVICE);
		    clipboard.setText(text);
		} else {
		    android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                    ctx.getSystemService(Context.CLIPBOARD_SERVICE);
		   
		    ClipData clip = ClipData.newPlainText("Copied Text", text);
		    clipboard.setPrimaryClip(clip);
		}
	}
}
