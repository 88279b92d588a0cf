/*
 * Reads and writes saved-game rows in the save table defined by DatabaseHelper. saveGame inserts
 * one row built from a GameObject, deleteGame removes rows by id, checkExists matches a name, and
 * getListGameObject returns each row's name and type sorted by name.
 */
package com.solvotix.chinesechess.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvotix.chinesechess.objects.GameObject;

import java.util.ArrayList;

public class MyDatabase extends DatabaseHelper {

	public MyDatabase(Context context) {
		super(context);
	}

	public boolean deleteGame(int game_id) {
		SQLiteDatabase db = this.getWritableDatabase();

		// The id is joined into the where clause, and the call returns true only if at least one
		// row was removed, so an unknown id gives false.
		int result = db.delete(TABLE_SAVE, KEY_SAVE_ID + "=" + game_id, null);

		return result > 0;
	}

	public boolean saveGame(GameObject gameObject) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_SAVE_ID, gameObject.getId());
		contentValues.put(KEY_SAVE_NAME, gameObject.getName());
		contentValues.put(KEY_SAVE_GAME_TYPE, gameObject.getGame_type());

		// insert returns the new row id, which equals save_id because that column is INTEGER
		// PRIMARY KEY, or -1 on failure such as a duplicate save_id.
		long result = db.insert(TABLE_SAVE, null, contentValues);
		db.close();

		return result > 0;
	}

	public boolean checkExists(String name) {
		SQLiteDatabase db = this.getReadableDatabase();

		// The name is used as a LIKE pattern, so SQLite matches ASCII letters without regard to
		// case and treats % and _ as wildcards; "a%" matches any name starting with a.
		Cursor cursor = db.query(TABLE_SAVE, new String[] { KEY_SAVE_NAME },
				KEY_SAVE_NAME + " LIKE ?", new String[] { name }, null, null,
				KEY_SAVE_NAME);
		boolean exists = false;

		if (cursor.moveToFirst()) {
			exists = true;
		}
		cursor.close();
		db.close();

		return exists;
	}

	public ArrayList<GameObject> getListGameObject() {
		SQLiteDatabase db = this.getReadableDatabase();

		// Stays null when the table has no rows, so callers get null rather than an empty list.
		ArrayList<GameObject> gameList = null;
		Cursor cursor = db.query(TABLE_SAVE, new String[] { KEY_SAVE_NAME, KEY_SAVE_GAME_TYPE }, null, null,
				null, null, KEY_SAVE_NAME);

		if (cursor.moveToFirst()) {
			gameList = new ArrayList<GameObject>();

			do {
				// Only the name and type columns are queried, so the id is never set on these
				// objects.
				GameObject go = new GameObject();
				go.setName(cursor.getString(0));
				go.setGame_type(cursor.getInt(1));

				gameList.add(go);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		return gameList;
	}
}
