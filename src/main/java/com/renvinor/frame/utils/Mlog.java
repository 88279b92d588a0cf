package com.renvinor.frame.utils;

import android.util.Log;

public class Mlog {
	/**
	 * One tag for every message, so filtering logcat by "Mlog" shows them all.
	 */
	static String TAG = "Mlog";

	public static void D(String mess) {
		Log.d(TAG, mess);
	}

	public static void E(String mess) {
		Log.e(TAG, mess);
	}
}
