/*
 * Application subclass holding app-wide static state and settings. onCreate stores the application
 * context in a static field and starts crash reporting. The settings helpers and getFenById all
 * use that context, so they can only be called after onCreate has run. Settings are strings or
 * ints in one private preferences file, and the getConfig methods read integer choices with
 * defaults from the constant groups declared here. listFens, when it has been set, supplies random
 * FenObject ids.
 */
package com.solvotix.chinesechess.application;

import android.content.Context;
import android.content.SharedPreferences;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.solvotix.chinesechess.applications.MyApp;
import com.solvotix.chinesechess.cothe.CoTheDatabase;
import com.solvotix.chinesechess.cothe.FenObject;
import com.solvotix.chinesechess.objects.StateGame;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Random;

public class ChessApplication extends MyApp {
	public static final String CONFIG_BC = "ban_co";
	public static final String CONFIG_DT = "dt_co";
	public static final String CONFIG_QC = "quan_co";
	public static final String CONFIG_LV = "lv_co";
	public static final String CONFIG_PLAYER_TYPE = "player_type";
	public static final String CONFIG_VL = "vl";

	public static final String KEY_ID = "key_id";
	public static final String KEY_NAME = "name";
	public static final String KEY_MESSAGE = "key_message";
	public static final String KEY_FEN = "key_fen";
	public static final String KEY_PLAYER_1 = "key_player_1";
	public static final String KEY_PLAYER_2 = "key_player_2";
	public static final String KEY_DATA = "key_data";
	public static final String KEY_CATEGORY_ID ="key_category_id";
	public static final String KEY_CATEGORY_NAME = "key_cat_name";

	private static final String CONFIG_FILE = "chess.config";

	public static boolean fromGameOnline = false;

	public static StateGame stateGame;

	// BAN CO
	public static final int BC_MACDINH = 1;
	/**
	 * Across all the option groups no two constants share a value, from BC_MACDINH at 1 up to
	 * COM_VS_COM at 22.
	 */
	public static final int BC_PHUONGTAY = 2;
	public static final int BC_DONGIAN = 3;
	public static final int BC_TRANGDEN = 4;
	public static final int BC_GO = 5;
	// PLAYER TYPE
	public static final int PER_VS_PER_OFF = 20;
	public static final int PER_VS_PER_ON = 21;
	public static final int COM_VS_COM = 22;
	public static final int COM_VS_PER = 19;

	// DOI THU
	public static final int DT_DBH = 12;
	public static final int DT_TLN = 11;

	// QUAN CO
	public static final int QC_MACDINH = 6;
	public static final int QC_PHUONGTAY = 7;
	public static final int QC_VIETNAM = 8;
	public static final int QC_TRUNGQUOC = 9;
	public static final int QC_CODAI = 10;

	// LEVEL
	public static final int LV_EASY = 13;
	public static final int LV_NORMAL = 14;
	public static final int LV_HARD = 15;
	public static final int LV_MASTER = 16;

	// SOUND
	public static final int VL_OFF = 17;
	public static final int VL_ON = 18;

	public static final int CAT_COTHE_FREE = -1;

	public static ArrayList<FenObject> listFens;

	/**
	 * Returns -1 while listFens is null; otherwise it picks a uniformly random entry. An empty
	 * list makes Random.nextInt(0) throw IllegalArgumentException.
	 */
	public static int getFenId() {
		if (listFens == null)
			return -1;
		Random random = new Random();
		int size = listFens.size();
		int rand = random.nextInt(size);
		return listFens.get(rand).getId();
	}

	public static String getFenById(int id) {
		// Opens a CoTheDatabase from the static context, so this works only after onCreate has set
		// that context.
		CoTheDatabase db = new CoTheDatabase(ChessApplication.getAppContext());
		return db.getFenById(id);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The context is captured before crash reporting starts, so the static helpers work as
		// soon as onCreate has run.
		context = getApplicationContext();
		Crashlytics crashlyticsKit = new Crashlytics();
		CrashlyticsNdk crashlyticsNdk = new CrashlyticsNdk();
		// Set up Crashlytics with NDK support
		Fabric fabric = new Fabric.Builder(this).kits(crashlyticsKit, crashlyticsNdk).debuggable(true).build();

		// Fabric.with starts the Crashlytics kits built above, including NDK crash capture.
		Fabric.with(fabric);
	}

	private static Context context;

	public static Context getAppContext() {
		return ChessApplication.context;
	}

	/**
	 * commit() writes synchronously and returns only after the preferences file is updated.
	 */
	public static void setSetting(String key, String val) {
		SharedPreferences prefs = context.getSharedPreferences(CONFIG_FILE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, val);
		editor.commit();
	}

	public static void setSetting(String key, int val) {
		SharedPreferences prefs = context.getSharedPreferences(CONFIG_FILE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, val);
		editor.commit();
	}

	/**
	 * A key must be read with the same type it was written with, since SharedPreferences throws
	 * ClassCastException on a mismatch.
	 */
	public static String getSetting(String key, String defValue) {
		SharedPreferences prefs = context.getSharedPreferences(CONFIG_FILE,
				Context.MODE_PRIVATE);
		return prefs.getString(key, defValue);
	}

	public static int getSetting(String key, int defValue) {
		SharedPreferences prefs = context.getSharedPreferences(CONFIG_FILE,
				Context.MODE_PRIVATE);
		return prefs.getInt(key, defValue);
	}

	/**
	 * Each config getter falls back to a fixed default when nothing is stored; for example, an
	 * unset board returns BC_MACDINH (1).
	 */
	public static int getConfigBanCo() {
		return getSetting(CONFIG_BC, BC_MACDINH);
	}

	public static int getConfigDoiThu() {
		return getSetting(CONFIG_DT, DT_TLN);
	}

	public static int getConfigQuanCo() {
		return getSetting(CONFIG_QC, QC_MACDINH);
	}

	public static int getConfigLevel() {
		return getSetting(CONFIG_LV, LV_EASY);
	}

	/**
	 * An unset key returns VL_ON, so sound is on by default; it reads as off only when some other
	 * value, such as VL_OFF (17), is stored.
	 */
	public static boolean getConfigSound() {
		return getSetting(CONFIG_VL, VL_ON) == VL_ON;
	}
}
