package com.solvotix.chinesechess.cothe.sqlitehelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

/**
 * Opens a database shipped in assets/databases/&lt;name&gt;, copied to the app's database folder on
 * first use; the served library does the work.
 */
public class SQLiteAssetHelper extends com.readystatesoftware.sqliteasset.SQLiteAssetHelper {

	public SQLiteAssetHelper(Context context, String name, CursorFactory factory, int version) {
		// name is the file under assets/databases; factory may be null for the default cursors.
		super(context, name, factory, version);
	}
}
