/*
 * Maps shopping-cart rows between CbdCart objects and the CBD_CART SQLite table, using greenDAO's
 * AbstractDao. DaoMaster calls the static createTable and dropTable methods when it builds or
 * rebuilds the schema. The ordinals in Properties tie the code together: column i is read at
 * cursor offset+i and bound as statement parameter i+1. Nullable text columns are bound only when
 * non-null and read back as null, while int columns are always bound and read. The query and
 * delete helpers at the end filter on USER_ID, so each user's cart is handled separately.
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
 * DAO for table CBD_CART.
*/
public class CbdCartDao extends AbstractDao<CbdCart, Long> {

	public static final String TABLENAME = "CBD_CART";

	/**
	 * Properties of entity CbdCart.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	*/
	public static class Properties {
		/**
		 * Ordinal 0 is the primary key. It uses a boxed Long so an unsaved cart row can have a
		 * null id and get one from SQLite on insert.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property GoodsId = new Property(1, int.class, "goodsId", false, "GOODS_ID");
		public final static Property GoodsName = new Property(2, String.class, "goodsName", false, "GOODS_NAME");
		public final static Property ImgUrl = new Property(3, String.class, "imgUrl", false, "IMG_URL");
		public final static Property Color = new Property(4, String.class, "color", false, "COLOR");
		public final static Property Size = new Property(5, String.class, "size", false, "SIZE");
		public final static Property Num = new Property(6, int.class, "num", false, "NUM");
		public final static Property SpecId = new Property(7, int.class, "specId", false, "SPEC_ID");
		public final static Property UserId = new Property(8, String.class, "userId", false, "USER_ID");
		/**
		 * Ordinal 9 is the last column. A new column must get the next ordinal here and matching
		 * changes in createTable, bindValues and both readEntity methods.
		 */
		public final static Property IsSele = new Property(9, int.class, "isSele", false, "IS_SELE");
	};


	public CbdCartDao(DaoConfig config) {
		super(config);
	}
	
	public CbdCartDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With an empty constraint, CREATE fails if the table already exists; DaoMaster.onCreate
		// passes false because it runs only on a new database.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// Column order here must follow the Properties ordinals, because rows are read by
		// position; for example, NUM is ordinal 6, so it is read at offset+6.
		db.execSQL("CREATE TABLE " + constraint + "'CBD_CART' (" + //
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'GOODS_ID' INTEGER NOT NULL ," + // 1: goodsId
				"'GOODS_NAME' TEXT," + // 2: goodsName
				"'IMG_URL' TEXT," + // 3: imgUrl
				"'COLOR' TEXT," + // 4: color
				"'SIZE' TEXT," + // 5: size
				"'NUM' INTEGER NOT NULL ," + // 6: num
				"'SPEC_ID' INTEGER NOT NULL ," + // 7: specId
				"'USER_ID' TEXT," + // 8: userId
				"'IS_SELE' INTEGER NOT NULL );"); // 9: isSele
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// DevOpenHelper passes true, so a missing table does not make the drop throw during an
		// upgrade.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CBD_CART'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, CbdCart entity) {
		// The statement is reused between entities, so bindings are cleared first; otherwise a
		// skipped null field would keep the previous entity's value instead of binding NULL.
		stmt.clearBindings();
 
		// A null id leaves parameter 1 as NULL, and SQLite then assigns a new rowid to the INTEGER
		// PRIMARY KEY.
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
		// SQLite parameters are 1-based, so each parameter number is the ordinal plus one; goodsId
		// has ordinal 1 and binds to parameter 2.
		stmt.bindLong(2, entity.getGoodsId());
 
		String goodsName = entity.getGoodsName();
		if (goodsName != null) {
			stmt.bindString(3, goodsName);
		}
 
		String imgUrl = entity.getImgUrl();
		if (imgUrl != null) {
			stmt.bindString(4, imgUrl);
		}
 
		String color = entity.getColor();
		if (color != null) {
			stmt.bindString(5, color);
		}
 
		String size = entity.getSize();
		if (size != null) {
			stmt.bindString(6, size);
		}
		stmt.bindLong(7, entity.getNum());
		stmt.bindLong(8, entity.getSpecId());
 
		String userId = entity.getUserId();
		if (userId != null) {
			stmt.bindString(9, userId);
		}
		stmt.bindLong(10, entity.getIsSele());
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// The key is column 0 of this entity's columns; the offset lets the same reader work when
		// other columns come first in the cursor.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}    

	/** @inheritdoc */
	@Override
	public CbdCart readEntity(Cursor cursor, int offset) {
		// Builds a new CbdCart from the row in ordinal order. NULL text becomes null, and NOT NULL
		// int columns are read directly.
		CbdCart entity = new CbdCart( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.getInt(offset + 1), // goodsId
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // goodsName
			cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imgUrl
			cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // color
			cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // size
			cursor.getInt(offset + 6), // num
			cursor.getInt(offset + 7), // specId
			cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // userId
			cursor.getInt(offset + 9) // isSele
		);
		return entity;
	}
	 
	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, CbdCart entity, int offset) {
		// Fills an existing instance in place, using the same column mapping as the
		// constructor-based reader above.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setGoodsId(cursor.getInt(offset + 1));
		entity.setGoodsName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setImgUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setColor(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setSize(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setNum(cursor.getInt(offset + 6));
		entity.setSpecId(cursor.getInt(offset + 7));
		entity.setUserId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
		entity.setIsSele(cursor.getInt(offset + 9));
	 }
	
	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(CbdCart entity, long rowId) {
		// The rowid that SQLite returns after insert becomes the id; for an INTEGER PRIMARY KEY
		// column, the rowid and _id are the same value.
		entity.setId(rowId);
		return rowId;
	}
	
	/** @inheritdoc */
	@Override
	public Long getKey(CbdCart entity) {
		// A null entity gives a null key instead of throwing.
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

	// 用户的购物车
	public List<CbdCart> findByCarts(String userId) {
		// Runs USER_ID = ? and lists every matching row; an empty list means that user has no cart
		// rows.
		return queryBuilder().where(Properties.UserId.eq(userId)).list();
	}

	// 清空用户的购物车
	public void deleteByUserId(String userId) {
		// Deletes directly in SQL without removing entities already held in the DAO's identity
		// scope, so objects loaded earlier can still be in memory.
		queryBuilder().where(Properties.UserId.eq(userId)).buildDelete()
				.executeDeleteWithoutDetachingEntities();
	}

	// 删除用户购物车里的某件商品
	public void deleteByUserId2GsId(String userId, String goodsId) {
		// The two conditions are ANDed. The match is on goods, not spec, so every color and size
		// row of that goods in the user's cart is removed together.
		queryBuilder().where(Properties.UserId.eq(userId), Properties.GoodsId.eq(goodsId)).buildDelete()
				.executeDeleteWithoutDetachingEntities();
	}
	
}
