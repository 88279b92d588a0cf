/*
 * Opens or creates the SQLite database "cotuong_db" at version 1 and defines its single save
 * table, whose names subclasses such as MyDatabase use. onCreate builds the table when the
 * database file is first created. onUpgrade drops the table and builds it again, so every saved
 * row is lost whenever DATABASE_VERSION is raised.
 */
package com.solvotix.chinesechess.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "cotuong_db";

	// Table Name
	protected static final String TABLE_SAVE = "tbl_save";

	// Table Save Columns Name
	protected static final String KEY_SAVE_ID = "save_id";
	protected static final String KEY_SAVE_NAME = "save_name";
	protected static final String KEY_SAVE_GAME_TYPE = "save_game_type";
	

	// Create SAVE table
	private static final String CREATE_TABLE_SAVE = "CREATE TABLE " + TABLE_SAVE + "("
			+ KEY_SAVE_ID + " INTEGER PRIMARY KEY," 
			+ KEY_SAVE_NAME + " TEXT," 
			+ KEY_SAVE_GAME_TYPE + " INTEGER" 
			+ ")";

	

	/**
	 * The constructor does not open the file; SQLiteOpenHelper opens it, and runs onCreate or
	 * onUpgrade, on the first getReadableDatabase or getWritableDatabase call.
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {

			db.execSQL(CREATE_TABLE_SAVE);
		} catch (Exception e) {

		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SAVE);
		

		// create new table
		onCreate(db);
	}

}
