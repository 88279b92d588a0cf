/*
 * Creates a Typeface from a file in the app's assets and applies it to the given TextView.
 */
package common_utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class FontUtils {
	public static void setTextViewFont(Context ctx, TextView tv, String fontPathAsset) {
		Typeface tf = Typeface.createFromAsset(ctx.getAssets(), fontPathAsset);
    	tv.setTypeface(tf);
	}
}
