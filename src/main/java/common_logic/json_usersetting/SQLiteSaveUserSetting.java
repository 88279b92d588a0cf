/*
 * Keeps one text value in the table "savemodel" of the database "savemodel". Each public method
 * first calls connectTables, which opens or creates the database and table in the shared static
 * field, then runs its statement and closes the connection. save uses the overload of
 * checkIsHasRecord that takes no Context, which relies on that open connection and leaves it open
 * for the write that follows. Quotes in the value are doubled before it is spliced into SQL text.
 */
package common_logic.json_usersetting;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SQLiteSaveUserSetting {

	/**
	 * Set by connectTables; every query method needs it opened first.
	 */
	static SQLiteDatabase database ;
	static String TABLE = "savemodel";
	static String Database = "savemodel";
	/**
	 * Returned by getSaveModels when the table has no rows; API_JsonUserSetting checks for it to
	 * fall back to default settings.
	 */
	public static String KHONGCO_dulieu_savemodels ="0"; 
	
	public static String getSaveModels(Context ctx){
		String kq = new String();
		connectTables(ctx);
		String sqlCode;
		sqlCode = "Select * from " + TABLE;
		Cursor cur = database.rawQuery(sqlCode, null);
		// Reads only the first row's single column, data.
		if(cur.moveToFirst())
			kq = cur.getString(0) ; 
		else
			kq = KHONGCO_dulieu_savemodels;
		cur.close();
		database.close();
		
		return kq;
	}
	
	
	public static boolean checkIsHasRecord(Context ctx){
		boolean check = false;
		connectTables(ctx);
		String sqlCode;
		sqlCode = "Select * from " + TABLE;
		Cursor cur = database.rawQuery(sqlCode, null);
		if(cur.moveToFirst())
			check = true ;
		
			cur.close();
			database.close();
		
		return check;
	}

	
	
	static void connectTables(Context ctx){

		
		// CREATE_IF_NECESSARY makes the database file on first use.
		database = ctx.openOrCreateDatabase(Database, SQLiteDatabase.CREATE_IF_NECESSARY, null);
		String sqlCode = "CREATE TABLE IF NOT EXISTS " + TABLE + 
				
				" (data NVARCHAR(3000) )" ; 

		database.execSQL(sqlCode);
		
	}
	/**
	 * Runs on the connection that is already open and does not close it, so save can go on to
	 * write.
	 */
	static boolean checkIsHasRecord(){
		boolean check = false;
		String sqlCode;
		sqlCode = "Select * from " + TABLE;
		Cursor cur = database.rawQuery(sqlCode, null);
		if(cur.moveToFirst())
			check = true ;
		
			cur.close();
		
		
		return check;
	}
	
	public static void save(Context ctx,String _data){
		connectTables(ctx);
		String sqlCode;
		
		String data = formatInputSQL(_data); 
		
		// The UPDATE has no WHERE clause, so it rewrites every row; once the first INSERT is done,
		// there is still only one row.
		if(checkIsHasRecord()){
			sqlCode = "Update " + TABLE + " Set data = '" + data +
					
					"'" ; 
		} else {
			sqlCode = "Insert into " + TABLE + " Values ('" + data + "')";
		}
		
		database.execSQL(sqlCode);
		database.close();
		
	}
	
	public static void deleteSaveModel(Context ctx){
		connectTables(ctx);
		
		
		// Clears every row, so the next getSaveModels returns "0".
		String sqlCode = "Delete from " + TABLE ; 
		database.execSQL(sqlCode);
		database.close();
	}
	
	
	// Doubles every single quote so the value can sit inside an SQL string literal
	public static String  formatInputSQL(String input){
		String kq = input; 
		// Text without a quote is returned as it is.
		if(input.contains("'")){
			String formatName = new String(); 
			char [] tens = input.toCharArray();
			for(char c: tens){
				if(c == '\''){
					// Each quote is written twice, e.g. it's becomes it''s.
					formatName =formatName + "'"; 
				} 
				formatName =formatName + c; 
			}
			
			
			kq = formatName; 
			
		}
		
		return kq; 
	}
	
	
}
