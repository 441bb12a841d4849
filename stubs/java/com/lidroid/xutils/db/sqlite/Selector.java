/* Replacement for xUtils 2 (com.lidroid.xutils), written for this app's calls only. */
package com.lidroid.xutils.db.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** A query over one entity table: order, limit and offset. */
public class Selector {
	private final Class<?> entityType;
	private String orderBy;
	private int limit = -1;
	private int offset;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector orderBy(String columnName, boolean desc) {
		orderBy = columnName + (desc ? " DESC" : " ASC");
		return this;
	}

	public Selector limit(int limit) {
		this.limit = limit;
		return this;
	}

	public Selector offset(int offset) {
		this.offset = offset;
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** Runs the query on the given table; limit and offset are bound as parameters. */
	public Cursor query(SQLiteDatabase db, String table) {
		return db.rawQuery("SELECT * FROM \"" + table + "\"" + (orderBy == null ? "" : " ORDER BY " + orderBy)
				+ " LIMIT ? OFFSET ?", new String[] { String.valueOf(limit), String.valueOf(offset) });
	}
}
