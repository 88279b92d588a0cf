package com.renvinor.frame.utils;

import android.os.Build;

import java.io.File;

public class RootSupport {
	static String suPaths[] = { "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk" };

	/**
	 * A build signed with test keys or an su binary on the usual paths counts as rooted.
	 */
	public static boolean isDeviceRooted() {
		String tags = Build.TAGS;
		if (tags != null && tags.contains("test-keys")) {
			return true;
		}
		for (String path : suPaths) {
			// Only existence is checked; a file there that cannot be run still counts as rooted.
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}
}
