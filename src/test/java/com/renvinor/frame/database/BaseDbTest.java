/*
 * Opens a BaseDb at a file under the app's local storage, built from the "databases/cothe" asset
 * plus one table whose columns are listed alongside it, then takes one row through insert, count,
 * update, select, Java serialization of the BaseObject and delete. The category query shows the
 * asset's own tables came along with the copy.
 */
package com.renvinor.frame.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseDbTest {

	@Test
	public void copiesTheAssetDbCreatesItsTablesAndQueriesThem() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		File f = new File(DbUtils.getLocalStorageDir(ctx), "db/cothe.db");
		// The table-name array and the column arrays match up by index.
		BaseDb db = new BaseDb(ctx, f.getPath(), "databases/cothe", new String[] { SQLiteUtils.TABLE_Record },
				new String[][] { { "primarykey_id", "primarykey_lang", "word" } });
		assertFalse(db.rawQuery("select * from category").isEmpty());

		BaseObject o = new BaseObject();
		o.set("id", 1);
		o.set("lang", "vi");
		o.set("word", "xe");
		assertTrue(db.insertListIntoTable(new ArrayList<>(List.of(o)), "record"));
		// Inserting the same row again must return false and leave the count at 1.
		assertFalse(db.insertListIntoTable(new ArrayList<>(List.of(o)), "record"));
		assertEquals(1, db.count("record", "lang=?", new String[] { "vi" }));

		// The apostrophe and accented letter check that the update stores the text exactly,
		// without the quote breaking the statement.
		o.set("word", "m\u00e3's");
		assertTrue(db.update(o, "record", "id"));
		assertEquals("m\u00e3's", db.selectRow("record", "id", "1").get(0).get("word"));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(o);
		BaseObject back = (BaseObject) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("m\u00e3's", back.get("word"));
		assertTrue(db.deleteRowInTable("record", "id", "1"));
		// A where clause of "1" matches every row, so 0 means the table is empty.
		assertEquals(0, db.count("record", "1", null));
	}
}
