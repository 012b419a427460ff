/*
 * Opens the private city.db database and, until the MainApp flag says the data is loaded, creates
 * the region table and fills it by running the bundled SQL asset. It then sets that flag. exec
 * handles statements with bind arguments, and the two query methods handle reads. All three catch
 * exceptions: exec returns false and the query methods return null. close releases the handle once
 * no more calls are needed.
 */
package com.app.misscang.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.app.misscang.main.MainApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DBHelper {
	private static final String DATABASE_NAME = "city.db";
	private static final String TABLE_NAME = "cbd_china_region";
	private static final String TAG="CITY_DBHelper";

	private static final String FILED_1 = "region_id";
	private static final String FILED_2 = "parent_id";
	private static final String FILED_3 = "region_name";
	private static final String FILED_4 = "region_type";
	private static final String FILED_5 = "agency_id";
	public SQLiteDatabase db;
	Context context;

	public DBHelper(Context _context) {
		context = _context;
		// 打开或创建数据库
		try {
			db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
			// When the app-wide flag is already set, the database is opened but the table creation
			// and the data load are both skipped.
			if(!((MainApp)context.getApplicationContext()).isInput_data()){
				String sql = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ( "+
					FILED_1+ " INT, "+
					FILED_2+ " INT, "+
					FILED_3+ " TEXT,"+
					FILED_4+ " INT, "+
					FILED_5+ " INT" +
					");";
				db.execSQL(sql);
				// Each line of the asset is run as a separate statement.
				createSqlTable(context.getAssets().open("cbd_china_region.sql"));
		
				((MainApp)context.getApplicationContext()).setInput_data(true);
			}
		} catch (Exception e) {
			// The flag is set only after a successful load, so any exception before it leaves the
			// flag unset and the load is tried again on the next construction.
			Log.v(TAG, "db path="+db.getPath()+e);
		}
	}
	
	/**
	 * Runs every line inside one transaction and returns the text read, with a newline after each
	 * line. An SQLException from any line is not caught here; the transaction is rolled back and
	 * the exception reaches the caller.
	 */
	public String createSqlTable(InputStream source) {

		BufferedReader reader = new BufferedReader(new InputStreamReader(source));
		StringBuilder stringBuilder = new StringBuilder();

		String line;
		try {
			db.beginTransaction();
			while ((line = reader.readLine()) != null) {
				stringBuilder.append(line + "\n");
				db.execSQL(line);
			}
			db.setTransactionSuccessful();
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally{
			try {
				source.close();
				// endTransaction commits only when setTransactionSuccessful was reached; otherwise
				// every line run so far is rolled back.
				db.endTransaction();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return stringBuilder.toString();
	}
	
	/**
	 * Returns true when execSQL did not throw; the entries of obj are bound to the statement's ?
	 * placeholders.
	 */
	public boolean exec(String sql,Object[] obj) {
		boolean flag=true;
		try {
			db.execSQL(sql,obj);
			Log.v(TAG, "insert Table  ok");
		} catch (Exception e) {
			flag=false;
			Log.v(TAG, "insert Table err ,sql: "+sql+"params"+obj );
		}
		return flag;
	}

	/**
	 * Returns null if the query throws; otherwise the caller owns the cursor and has to close it.
	 */
	public Cursor query(String table, String[] columns, String selection,String[] selectionArgs, String groupBy, String having,
		String orderBy, String limit) {
		 Cursor cursor = null;  
		  
		    try {  
		        cursor =db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);  
		    } catch (Exception e) {  
		    	Log.v(TAG, "query recode fail1.");
		        return null;  
		    }  
		    return cursor;  
	}
	/**
	 * This is the raw-SQL form; selectionArgs fill the ? placeholders, and null is returned on
	 * failure.
	 */
	public Cursor query(String sql, String[] selectionArgs) {  
	    Cursor cursor = null;  
	  
	    try {  
	        cursor = db.rawQuery(sql, selectionArgs);  
	    } catch (Exception e) {  
	    	Log.v(TAG, "query recode fail2.");
	        return null;  
	    }  
	    return cursor;  
	} 
	public void close(){
		if(db!=null&&db.isOpen())
		db.close();
	}
}
