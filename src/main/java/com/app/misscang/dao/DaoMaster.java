/*
 * Builds the two-table greenDAO schema and gives helpers for opening the database.
 * OpenHelper.onCreate creates both tables, then runs each line of the cbd_china_region.sql asset
 * as its own statement to fill the region table. DevOpenHelper responds to a version change by
 * dropping and recreating everything. The constructor registers both DAO classes, and newSession
 * hands the resulting configs to a DaoSession.
 */
package com.app.misscang.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/** 
 * Master of DAO (schema version 1): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
	/**
	 * This value is passed to SQLiteOpenHelper; raising it makes an existing database go through
	 * onUpgrade.
	 */
	public static final int SCHEMA_VERSION = 1;

	/** Creates underlying database table using DAOs. */
	public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
		CbdCartDao.createTable(db, ifNotExists);
		CbdChinaRegionDao.createTable(db, ifNotExists);
	}
	
	/** Drops underlying database table using DAOs. */
	public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
		CbdCartDao.dropTable(db, ifExists);
		CbdChinaRegionDao.dropTable(db, ifExists);
	}
	
	public static abstract class OpenHelper extends SQLiteOpenHelper {
		/**
		 * Kept so onCreate can open the region script from the assets.
		 */
		private Context context;

		public OpenHelper(Context context, String name, CursorFactory factory) {
			super(context, name, factory, SCHEMA_VERSION);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
			// Passes false because onCreate runs only on a new database, where neither table
			// exists yet.
			createAllTables(db, false);
			// 地区表数据,每行一条语句
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						context.getAssets().open("cbd_china_region.sql"), "UTF-8"));
				String line;
				// Each line is passed to execSQL as one statement, so the asset must hold one
				// complete statement per line; a statement split across lines would be sent in
				// broken pieces.
				while ((line = reader.readLine()) != null) {
					db.execSQL(line);
				}
				reader.close();
			} catch (IOException e) {
				Log.e("greenDAO", "cbd_china_region.sql: " + e);
			}
		}
	}
	
	/** WARNING: Drops all table on Upgrade! Use only during development. */
	public static class DevOpenHelper extends OpenHelper {
		public DevOpenHelper(Context context, String name, CursorFactory factory) {
			super(context, name, factory);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
			// Calls onCreate after the drop, so the region table is filled again, but every cart
			// row is lost.
			dropAllTables(db, true);
			onCreate(db);
		}
	}

	public DaoMaster(SQLiteDatabase db) {
		super(db, SCHEMA_VERSION);
		// Registering builds a config for each DAO in daoConfigMap, which both newSession variants
		// pass to DaoSession.
		registerDaoClass(CbdCartDao.class);
		registerDaoClass(CbdChinaRegionDao.class);
	}
	
	public DaoSession newSession() {
		// Uses the Session identity scope, so within one session, loading the same id twice
		// returns the same object.
		return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}
	
	public DaoSession newSession(IdentityScopeType type) {
		return new DaoSession(db, type, daoConfigMap);
	}
	
}
