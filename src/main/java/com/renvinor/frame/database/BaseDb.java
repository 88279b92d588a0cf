/*
 * Wraps one SQLite database file whose tables all hold TEXT columns and whose rows travel as
 * BaseObject maps. The constructor copies a bundled asset database into place when the file is
 * missing, opens it for writing, then creates any absent tables from the tables and keys arrays,
 * matched by index. The read and write methods share the single open mSqliteDatabase handle, and
 * the public ones are synchronized on this object.
 */
package com.renvinor.frame.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.renvinor.frame.utils.Mlog;
import com.renvinor.frame.utils.XulyFile;

import java.io.File;
import java.util.ArrayList;

public class BaseDb extends SQLiteOpenHelper {
	protected static int dbVersion = 1;

	protected boolean tableCreated = false;
	public SQLiteDatabase mSqliteDatabase = null;
	public String tables[] = null;
	protected String keys[][] = null;

	/**
	 * The asset copy runs before the database is opened, so the copied file is what gets opened.
	 * Copy failures are swallowed; onCreate does nothing, and createTablesIfNotExists then adds
	 * the tables to whatever file was opened.
	 */
	public BaseDb(Context context, String pathDb_DbName, String dbName, String tables[], String keys[][]) {
		super(context, pathDb_DbName, null, dbVersion);

		// ko ton tai db ... bat day copy o day
		try {
			File fDb = new File(pathDb_DbName);
			if (!fDb.exists()) {
				XulyFile.copyFileFromAsset(context, dbName, fDb);
			}
		} catch (Exception ex) {

		}

		this.tables = tables;
		this.keys = keys;

		checkRelease_OpenDb();
		createTablesIfNotExists();
	}

	/**
	 * Reopens the shared handle only when it is missing or closed, so repeated calls reuse one
	 * connection.
	 */
	public void checkRelease_OpenDb() {
		if (mSqliteDatabase == null || !mSqliteDatabase.isOpen()) {
			mSqliteDatabase = this.getWritableDatabase();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Returns true only if every CREATE statement ran. A key starting with primarykey_ loses those
	 * 11 characters and also joins the composite primary key.
	 */
	protected boolean createTablesIfNotExists() {
		boolean r = false;
		try {
			mSqliteDatabase.execSQL("PRAGMA encoding = 'UTF-8'");
			String query = "";
			String subQuery;
			String prikey = "";

			for (int i = 0; i < tables.length; i++) {
				query = "CREATE TABLE IF NOT EXISTS " + tables[i] + "(";
				prikey = "";
				// Take table t with keys {"primarykey_id","name"}. This loop builds "CREATE TABLE
				// IF NOT EXISTS t(id TEXT,name TEXT," and prikey " id,".
				for (String key : keys[i]) {
					subQuery = key;
					int p = key.indexOf("primarykey_");
					if (p != -1) {
						subQuery = key.substring(11);
						prikey += " " + subQuery + ",";
					}

					query += subQuery + " TEXT,";
				}

				// In the example, prikey becomes "PRIMARY KEY ( id)" and the query ends "...name
				// TEXT,PRIMARY KEY ( id))".
				if (prikey.length() > 0) {
					prikey = "PRIMARY KEY (" + prikey.substring(0, prikey.length() - 1) + ")";
					query += prikey + ")";
				}

				// Drops the trailing comma, or the extra closing bracket when a key was added, and
				// closes the list. Without keys the example would end "...name TEXT)".
				query = query.substring(0, query.length() - 1) + ")";
				mSqliteDatabase.execSQL(query);

			}
			// Logs only the last statement built.
			Mlog.D("createTable - query = " + query);
			tableCreated = true;
			r = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			Mlog.E("-createTable=542734=" + ex);
		}
		return r;
	}

	// - INSERT LIST<BaseObject> into SQLite
	public synchronized boolean insertListIntoTable(ArrayList<BaseObject> inputModels, String tableName) {
		if (inputModels == null) {
			return false;
		}
		try {
			for (int i = 0; i < inputModels.size(); i++) {
				BaseObject row = inputModels.get(i);
				long resultInsertDb = mSqliteDatabase.insert(tableName, null, row.getParams());
				Mlog.D("DBSuppost - resultInsertDb:" + resultInsertDb);
				if (resultInsertDb == -1) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns null when SQLite rejects the query, so callers must check for null and close the
	 * cursor.
	 */
	protected Cursor query(final String table, final String selection, final String[] selectionArgs, final String[] columns, final String sortOrder) {
		Cursor cursor = null;
		try {
			final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables(table);
			cursor = qb.query(mSqliteDatabase, columns, selection, selectionArgs, null, null, sortOrder);
		} catch (final SQLiteException ex) {
			cursor = null;
			Mlog.E(" query - query - SQLiteException = " + ex.getMessage());
		}

		return cursor;
	}

	/**
	 * The selection is a column name, matched with IN (?) against selectionArgs. A null selection
	 * empties the table.
	 */
	protected int delete(final String table, final String selection, final String[] selectionArgs) {
		int r = 0;
		try {
			if (selection != null) {
				r = mSqliteDatabase.delete(table, selection + " IN (?)", selectionArgs);
			} else {
				r = mSqliteDatabase.delete(table, null, null);
			}
			return r;
		} catch (final SQLiteException ex) {
			Mlog.E("delete - query - SQLiteException = " + ex.getMessage());
		}
		return r;
	}

	// dem tong so dong
	public synchronized int count(String tableName, String key, String value[]) {

		int tongSodong = 0;
		try {
			String countQuery = "SELECT count(*) FROM " + tableName + " WHERE " + key;
			Cursor mcursor = mSqliteDatabase.rawQuery(countQuery, value);
			mcursor.moveToFirst();
			tongSodong = mcursor.getInt(0);
			mcursor.close();
		} catch (SQLiteException ex) {
			tongSodong = 0;
		}
		return tongSodong;

	}

	// - RAW QUERY
	public synchronized ArrayList<BaseObject> rawQuery(String query) {
		if (!SQLiteUtils.isInputRawQueryValidated(query)) {
			return new ArrayList<BaseObject>();
		}

		Cursor cur = null;
		try {

			// get DATA
			cur = mSqliteDatabase.rawQuery(query, new String[] {});
		} catch (Exception ex) {
			return new ArrayList<BaseObject>();
		}
		// process data
		ArrayList<BaseObject> kqs = new ArrayList<BaseObject>();

		if (cur != null) {
			try {
				while (cur.moveToNext()) {
					ContentValues values = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(cur, values);
					BaseObject row = new BaseObject();
					row.setParams(values);
					kqs.add(row);
				}
				cur.close();
			} catch (Exception ex) {
			}
		}

		return kqs;
	}

	// update
	public synchronized Boolean update(BaseObject object, String tableName, String iDEntry) {
		return mSqliteDatabase.update(tableName, object.getParams(), iDEntry + "=?", new String[] { String.valueOf(object.get(iDEntry)) }) != 0;
	}

	// delete row in table
	public synchronized boolean deleteRowInTable(String tableName, String keyID, String valueID) {
		int deletedCount = delete(tableName, keyID, new String[] { valueID });
		return deletedCount > 0;
	}

	/**
	 * Doubling quotes keeps their count even, so the query passes the rawQuery check. For example,
	 * O'Neil becomes 'O''Neil', which has four quotes.
	 */
	public synchronized ArrayList<BaseObject> selectRow(String table, String key, String value) {
		// nhan doi dau ' de gia tri ko pha vo cau query
		String query = "select * from " + table + " where " + key + "=" + "'" + String.valueOf(value).replace("'", "''") + "'";
		return rawQuery(query);

	}
}
