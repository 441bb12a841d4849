/*
 * Opens chatWB.db at version 3 through SQLiteOpenHelper, creating the chatWB table on first use
 * and adding columns when a file from an older version is opened.
 */
package com.obraro.cotte.chatWB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * 数据库版本
	 */
	private static final int DATABASE_VERSION = 3;
	/**
	 * 数据库名
	 */
	private static final String DATABASE_NAME = "chatWB.db";

	 DatabaseHelper(Context context) {
		// 上下文，数据库名字，游标工厂，版本号
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Fresh installs get every column here, including time and bef_after, so onUpgrade is
		// never needed for them.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ "chatWB"
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id VARCHAR, "
				+ "action INTEGER, userid INTEGER, receiveid INTEGER,"
				+ "portrait VARCHAR,content VARCHAR,sendusername VARCHAR,"
				+ "time TEXT,bef_after INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// A version 1 file lacks both time and bef_after, while version 2 lacks only bef_after;
		// each ALTER appends the new column at the end of the table.
		if (oldVersion < 2) {
			db.execSQL("alter table chatWB add time TEXT");
			db.execSQL("alter table chatWB add bef_after INTEGER");
		}else if(oldVersion == 2){
			db.execSQL("alter table chatWB add bef_after INTEGER");
		}

	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

}
