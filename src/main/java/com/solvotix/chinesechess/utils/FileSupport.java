/*
 * Stores and loads single objects with Java serialization in the app's private internal storage,
 * and deletes those files by name. One relative name works for all three methods, since
 * openFileOutput, openFileInput and getFilesDir use the same directory.
 */
package com.solvotix.chinesechess.utils;

import android.content.Context;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileSupport {
	/**
	 * Returns true only after writeObject and close finish. MODE_PRIVATE replaces any existing
	 * file. Any exception, such as a non-serializable object, returns false.
	 */
	public static boolean writeToFile(Object data, Context ct, String filePath) {
		boolean success = false;
		try (ObjectOutputStream objectOutputStream = new ObjectOutputStream(
				ct.openFileOutput(filePath, Context.MODE_PRIVATE))) {
			objectOutputStream.writeObject(data);
			objectOutputStream.close();
			success = true;
		} catch (Exception e) {
		}
		return success;
	}

	/**
	 * A missing file, a broken stream or an unknown class all return null, the same result as a
	 * stored null.
	 */
	public static Object readFromFile(Context ct, String filePath) {
		Object result;
		try (ObjectInputStream objectInputStream = new ObjectInputStream(ct.openFileInput(filePath))) {
			result = objectInputStream.readObject();
		} catch (Exception e) {
			result = null;
		}
		return result;
	}

	public static boolean deleteFile(Context ct, String fileName) {
		String dir = ct.getFilesDir().getAbsolutePath();
		File fileDelete = new File(dir, fileName);
		// False covers both a file that does not exist and a failed delete.
		if (fileDelete.exists())
			return fileDelete.delete();
		else
			return false;
	}
}
