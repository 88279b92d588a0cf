/*
 * Builds a text block of the app's version name, the device maker and model, and the Android
 * release with its SDK level, one per line after a dashed separator.
 */
package common_utils.deviceinfo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class MyDeviceInfo {
	/**
	 * Device and app details appended to feedback emails, one per line.
	 */
	public static String getAllDeviceInfo(Context ctx) {
		// Stays empty if the package manager cannot find this package, so the version line still
		// appears, with nothing after it.
		String version = "";
		try {
			version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return "\n----------\nApp version: " + version
				+ "\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL
				+ "\nAndroid: " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")";
	}
}
