/*
 * Maps region rows between CbdChinaRegion objects and the CBD_CHINA_REGION table, using greenDAO's
 * AbstractDao. PARENT_ID links a row to a higher-level region, and REGION_TYPE gives its level.
 * DaoMaster.OpenHelper creates the table and fills it from an asset script. Binding and reading
 * follow the Properties ordinals, just as the cart DAO does, and two finders select rows by level
 * or by parent.
 */
package com.app.misscang.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/** 
 * DAO for table CBD_CHINA_REGION.
*/
public class CbdChinaRegionDao extends AbstractDao<CbdChinaRegion, Long> {

	public static final String TABLENAME = "CBD_CHINA_REGION";

	/**
	 * Properties of entity CbdChinaRegion.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	*/
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		/**
		 * REGION_ID is the only boxed Integer among the int columns, so it can be NULL; bindValues
		 * and readEntity null-check it, while the other int columns are always bound.
		 */
		public final static Property RegionId = new Property(1, Integer.class, "regionId", false, "REGION_ID");
		public final static Property ParentId = new Property(2, int.class, "parentId", false, "PARENT_ID");
		public final static Property RegionName = new Property(3, String.class, "regionName", false, "REGION_NAME");
		public final static Property RegionType = new Property(4, int.class, "regionType", false, "REGION_TYPE");
		public final static Property AgencyId = new Property(5, int.class, "agencyId", false, "AGENCY_ID");
	};


	public CbdChinaRegionDao(DaoConfig config) {
		super(config);
	}
	
	public CbdChinaRegionDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// Column order must follow the Properties ordinals, because readEntity reads by position
		// from offset.
		db.execSQL("CREATE TABLE " + constraint + "'CBD_CHINA_REGION' (" + //
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'REGION_ID' INTEGER," + // 1: regionId
				"'PARENT_ID' INTEGER NOT NULL ," + // 2: parentId
				"'REGION_NAME' TEXT," + // 3: regionName
				"'REGION_TYPE' INTEGER NOT NULL ," + // 4: regionType
				"'AGENCY_ID' INTEGER NOT NULL );"); // 5: agencyId
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CBD_CHINA_REGION'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, CbdChinaRegion entity) {
		// Clearing first makes a null regionId or regionName bind as NULL instead of keeping the
		// previous row's value.
		stmt.clearBindings();
 
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
 
		// The boxed regionId is bound to parameter 2 only when it is present; when it is absent
		// the parameter stays NULL after clearBindings.
		Integer regionId = entity.getRegionId();
		if (regionId != null) {
			stmt.bindLong(2, regionId);
		}
		// The primitive parentId is always bound, to parameter 3 (ordinal 2 plus one).
		stmt.bindLong(3, entity.getParentId());
 
		String regionName = entity.getRegionName();
		if (regionName != null) {
			stmt.bindString(4, regionName);
		}
		stmt.bindLong(5, entity.getRegionType());
		stmt.bindLong(6, entity.getAgencyId());
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}    

	/** @inheritdoc */
	@Override
	public CbdChinaRegion readEntity(Cursor cursor, int offset) {
		CbdChinaRegion entity = new CbdChinaRegion( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // regionId
			cursor.getInt(offset + 2), // parentId
			cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // regionName
			cursor.getInt(offset + 4), // regionType
			cursor.getInt(offset + 5) // agencyId
		);
		return entity;
	}
	 
	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, CbdChinaRegion entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		// Uses the same NULL handling for REGION_ID as the constructor-based reader.
		entity.setRegionId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
		entity.setParentId(cursor.getInt(offset + 2));
		entity.setRegionName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setRegionType(cursor.getInt(offset + 4));
		entity.setAgencyId(cursor.getInt(offset + 5));
	 }
	
	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(CbdChinaRegion entity, long rowId) {
		// The rowid that SQLite assigned becomes the entity id, the same value as _id.
		entity.setId(rowId);
		return rowId;
	}
	
	/** @inheritdoc */
	@Override
	public Long getKey(CbdChinaRegion entity) {
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override    
	protected boolean isEntityUpdateable() {
		return true;
	}

	// 某一级的全部地区(1省 2市 3区)
	public List<CbdChinaRegion> findByRegionType(int regionType) {
		// Filters only on REGION_TYPE, so it returns every region of that level, whatever its
		// parent.
		return queryBuilder().where(Properties.RegionType.eq(regionType)).list();
	}

	// 某地区的下级地区
	public List<CbdChinaRegion> findByRegions(int parentId) {
		// Matches on PARENT_ID equality only and does not check the level, so any row whose
		// parentId equals the argument is returned.
		return queryBuilder().where(Properties.ParentId.eq(parentId)).list();
	}
	
}
