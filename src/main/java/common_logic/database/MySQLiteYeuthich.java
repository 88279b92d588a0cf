/*
 * Keeps a favourites table in a local SQLite database. Each public method first calls
 * connectTables, which opens or creates the database and the table and stores the handle in the
 * static field. It then runs one statement on that handle and closes it, so the handle is valid
 * only between those two steps.
 */
package common_logic.database;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvinor.frame.database.SQLiteUtils;

public class MySQLiteYeuthich {
    /**
     * Shared by all methods and reassigned on each connectTables call.
     */
    static SQLiteDatabase database;
    static String TABLE_Yeuthich = "tbl_yeuthich", DbYeuThich = "db_yeuthich";
    public static boolean KiemTraDathichTheoTieuDe(Activity ctx, String tiengviet)
    {
        connectTables(ctx);
        boolean kq = false;
        // The title is passed through formatInputSQL and then placed inside single quotes in the
        // SQL text.
        String tv = SQLiteUtils.formatInputSQL(tiengviet);
        Cursor cur = database.rawQuery("Select * from " + TABLE_Yeuthich + " Where " +
                "tiengviet = '"+ tv +"'", null);
        // True when at least one row matches, so duplicate titles still give true.
        if (cur.moveToFirst()) kq = true;
        cur.close();
        database.close();
        return kq;
    }

    static void connectTables(Context ctx) {
        database = ctx.openOrCreateDatabase(DbYeuThich
                , SQLiteDatabase.CREATE_IF_NECESSARY, null);
        String sqlCode = "CREATE TABLE IF NOT EXISTS `" + TABLE_Yeuthich + "`"
            + " (type INT, name NVARCHAR(500), tiengviet NVARCHAR(500),thumb NVARCHAR(200),content NVARCHAR (300) )";
        database.execSQL(sqlCode);
    }

    public static void removeFromYeuthichTheoTieude(Context ctx, String tiengviet) {
        connectTables(ctx);
        String tv = SQLiteUtils.formatInputSQL(tiengviet);
        // Deletes every row with this title, duplicates included.
        String sqlCode = "Delete from " + TABLE_Yeuthich + " Where tiengviet ='" + tv + "'";
        database.execSQL(sqlCode);
        database.close();
    }

    public static void XoaToanBo(Context ctx) {
        connectTables(ctx);
        // Deletes all rows but keeps the table.
        String sqlCode = "Delete from " + TABLE_Yeuthich ;
        database.execSQL(sqlCode);
        database.close();
    }
}
