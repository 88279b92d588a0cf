/*
 * Reads and updates the bundled puzzle database "cothe" (version 1) through SQLiteAssetHelper.
 * Each read opens a readable database, walks a cursor into objects and closes the database in
 * finally. A read returns null on an empty result or on any exception. updateStatusCoThe marks one
 * puzzle solved, and the list adapter colours such puzzles red. The static getInstances keeps a
 * separate MyDatabase singleton, which closeDatabase only clears.
 */
package com.solvotix.chinesechess.cothe;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvotix.chinesechess.cothe.sqlitehelper.SQLiteAssetHelper;
import com.solvotix.chinesechess.databases.MyDatabase;

import java.util.ArrayList;

public class CoTheDatabase extends SQLiteAssetHelper {

	/**
	 * Created lazily from the first context passed to getInstances. It is unrelated to the helper
	 * this class extends.
	 */
	private static MyDatabase myDatabase = null;

	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "cothe";

	private SQLiteDatabase sqlDB;

	public static MyDatabase getInstances(Context c) {
		if (myDatabase == null) {
			myDatabase = new MyDatabase(c);
		}
		return myDatabase;
	}

	public CoTheDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public void closeDatabase() {
		myDatabase = null;
	}

	/**
	 * Returns null when the category table is empty or the query fails. Otherwise the list starts
	 * with a synthetic "50 Puzzles" entry with id -1, followed by the rows in id order. For
	 * example, two category rows give three entries.
	 */
	public ArrayList<CoTheCategory> getListCoTheCategory () {
		try {
			sqlDB = this.getReadableDatabase();

			String columns[] = { "id", "name" };
			
			Cursor cursor = sqlDB.query("category", columns, null, null, null, null, "id");
			
			if (!cursor.moveToFirst()) {
				cursor.close();
				return null;
			}
			ArrayList<CoTheCategory> list = new ArrayList<CoTheCategory>();
			CoTheCategory category;
			
			// The synthetic entry is added only once the cursor has at least one row.
			category = new CoTheCategory();
			category.setId(-1);
			category.setName("50 Puzzles");
			list.add(category);
			
			do {
				category = new CoTheCategory();
				category.setId(cursor.getInt(0));
				category.setName(cursor.getString(1));
				list.add(category);
			} while (cursor.moveToNext());
			cursor.close();
			
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// sqlDB is a field shared by all reads, and it is closed here even after an early
			// return.
			if (sqlDB != null)
				sqlDB.close();
		}

		return null;
	}
	
	public ArrayList<FenObject> getListCoTheByCategory (int categoryId) {
		String query = "";
		try {
			sqlDB = this.getReadableDatabase();

			String limit = " limit 1000 OFFSET 0";
			// Id -1 is mapped to category 4, limited to its first 50 puzzles by id. For example,
			// -1 builds "... where cate_id=4 order by id  limit 50 OFFSET 0". Any other id returns
			// up to 1000 rows.
			if (categoryId == -1) {
				categoryId = 4;
				limit = " limit 50 OFFSET 0";
			}
			
			query = "select * from content where cate_id="+categoryId+" order by id "+limit;

			Cursor cursor = sqlDB.rawQuery(query, null);

			if (!cursor.moveToFirst()) {
				cursor.close();
				return null;
			}
			ArrayList<FenObject> list = new ArrayList<FenObject>();
			FenObject fenObject;
			do {
				fenObject = new FenObject();
				// Depends on the content table's column order: index 0 is read as the id, 2 as the
				// FEN and 3 as the status. Index 1 is not read.
				fenObject.setId(cursor.getInt(0));
				fenObject.setFen(cursor.getString(2));
				fenObject.setStatus(cursor.getInt(3));
				list.add(fenObject);

			} while (cursor.moveToNext());
			cursor.close();

			return list;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sqlDB != null)
				sqlDB.close();
		}
		return null;

	}
	
	/**
	 * Returns null when no row has that id.
	 */
	public String getFenById (int fenId) {
		String query = "";
		try {
			sqlDB = this.getReadableDatabase();

			query = "select fen from content where id="+fenId;

			Cursor cursor = sqlDB.rawQuery(query, null);

			if (!cursor.moveToFirst()) {
				cursor.close();
				return null;
			}
			
			String fen  = cursor.getString(0);
			cursor.close();
			
			return fen;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sqlDB != null)
				sqlDB.close();
		}
		return null;

	}
	
	/**
	 * Sets status to 1 for the matching row. The writable database is opened and closed on each
	 * call, and an unknown id updates zero rows without error.
	 */
	public void updateStatusCoThe (int id) {
		ContentValues values = new ContentValues();
		values.put("status", 1);
		SQLiteDatabase db = this.getWritableDatabase();
		db.update("content", values, "id="+id, null);
		db.close();
	}
}
