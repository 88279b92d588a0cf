package com.renvinor.frame.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtils {
	/**
	 * Width of the activity's display in pixels.
	 */
	public static int getWindowsWidth(Activity ac) {
		DisplayMetrics dm = new DisplayMetrics();
		// getMetrics leaves out system decorations, so this can be less than the physical width.
		ac.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
}
