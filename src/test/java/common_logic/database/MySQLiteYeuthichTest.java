/*
 * Exercises the favourites table: a lookup by title, removal by title, and clearing every row.
 * Rows are inserted with raw SQL into the same database file the helper opens, so the helper's
 * reads must see rows it did not write itself.
 */
package common_logic.database;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MySQLiteYeuthichTest {

	@Test
	public void favouritesAreCheckedRemovedAndCleared() {
		Activity ac = Robolectric.setupActivity(Activity.class);
		// This first lookup runs before any row exists and must leave tbl_yeuthich in place,
		// because the inserts below need the table.
		assertFalse(MySQLiteYeuthich.KiemTraDathichTheoTieuDe(ac, "C\u1ea3m c\u00fam"));
		SQLiteDatabase db = ac.openOrCreateDatabase("db_yeuthich", 0, null);
		// The second title holds quotes and parentheses, so lookup and removal by title are
		// checked with those characters in the value.
		for (String tv : new String[] { "C\u1ea3m c\u00fam", "Ho 'khan' (k\u00e9o d\u00e0i)" }) {
			db.execSQL("insert into tbl_yeuthich (type, name, tiengviet) values (1, ?, ?)", new Object[] { tv, tv });
		}
		// Closing this handle before the helper reopens the database keeps the two connections
		// from overlapping.
		db.close();
		assertTrue(MySQLiteYeuthich.KiemTraDathichTheoTieuDe(ac, "C\u1ea3m c\u00fam"));

		MySQLiteYeuthich.removeFromYeuthichTheoTieude(ac, "C\u1ea3m c\u00fam");
		assertFalse(MySQLiteYeuthich.KiemTraDathichTheoTieuDe(ac, "C\u1ea3m c\u00fam"));
		assertTrue(MySQLiteYeuthich.KiemTraDathichTheoTieuDe(ac, "Ho 'khan' (k\u00e9o d\u00e0i)"));
		MySQLiteYeuthich.XoaToanBo(ac);
		assertFalse(MySQLiteYeuthich.KiemTraDathichTheoTieuDe(ac, "Ho 'khan' (k\u00e9o d\u00e0i)"));
	}
}
