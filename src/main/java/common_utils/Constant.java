package common_utils;

import android.os.Environment;

import java.io.File;

public class Constant {
	/**
	 * The shared Pictures folder, where the library keeps photos and videos.
	 */
	public static File PUBLIC_IMAGE_STORAGE_DIRECTORY = Environment
			.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
}
