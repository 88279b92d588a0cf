package common_global;

import android.content.Context;

import common_logic.json_usersetting.API_JsonUserSetting;
import common_logic.json_usersetting.SQLiteSaveUserSetting;

import common_utils.Constant;

import java.io.File;

public class LibMyGlobal {
	/**
	 * Path of a new photo; "{}" is replaced by the time it is taken.
	 */
	public static String ALBUM_khuon_path = new File(Constant.PUBLIC_IMAGE_STORAGE_DIRECTORY, "MyAlbum12345")
			+ "/IMG_{}.jpg";
	/**
	 * These are the defaults until khoitao finds a saved record, which then replaces the whole
	 * model rather than merging into it.
	 */
	public static LibUserSettingModel userSettingModel = new LibUserSettingModel();

	/**
	 * Loads the saved user settings, if any, and makes the photo album folder.
	 */
	public static void khoitao(Context ctx) {
		if (SQLiteSaveUserSetting.checkIsHasRecord(ctx)) {
			userSettingModel = API_JsonUserSetting.getSaveUserSetting(ctx);
		}
		// Calls mkdirs on the parent because the path ends in the file name pattern. It returns
		// false without throwing if the folder exists or cannot be made.
		new File(ALBUM_khuon_path).getParentFile().mkdirs();
	}
}
