/*
 * Stores chat messages in the local chatWB SQLite table and reads them back in pages ordered by
 * the auto-increment _id. The constructor opens one writable database through DatabaseHelper and
 * every method uses it until closeDB. add writes a row unless its msg_id is already stored. query
 * and queryLasted select rows of one bef_after group, either the block just before a given _id or
 * the newest rows. setRead and getNoReadCount work on a table named chat that has read flags.
 */
package com.obraro.cotte.chatWB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

	private DatabaseHelper helper;
	private SQLiteDatabase db;

	public DBManager(Context context) {
		helper = new DatabaseHelper(context);
		// 因为getWritableDatabase内部调用了mContext.openOrCreateDatabase(mName, 0,
		// mFactory);
		// 所以要确保context已初始化,我们可以把实例化DBManager的步骤放在Activity的onCreat里
		db = helper.getWritableDatabase();
	}

	/**
	 * 添加聊天记录（msg_id已存在时忽略）
	 * 
	 * @param bean
	 * @param bef_after
	 */
	public void add(ChatBean bean, int bef_after) {
		// A null msg_id is never treated as a duplicate, so such rows are always inserted.
		if (!isExist(bean.getMsg_id())) {

			// Passing null for _id lets AUTOINCREMENT assign it; the values are positional and
			// must follow the table's column order: msg_id, action, userid, receiveid, portrait,
			// content, sendusername, time, bef_after.
			db.execSQL("INSERT INTO chatWB VALUES(null,?, ?, ?, ?,?,?,?,?,?)",
					new Object[] { bean.getMsg_id(), bean.getAction(),
							bean.getUserid(), bean.getReceiveid(),
							bean.getPortrait(), bean.getContent(),
							bean.getSendusername(), bean.getTime(), bef_after });
		}
	}

	private boolean isExist(String msg_id) {
		if (msg_id == null) {
			return false;
		}
		// Returns true when at least one stored row has this msg_id.
		Cursor cursor = db.rawQuery("select * from chatWB  where msg_id=?",
				new String[] { msg_id });
		int count = cursor.getCount();
		cursor.close();
		if (count > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 查询_id为msg_id的记录之前的最多num条记录
	 * 
	 * @return List<ChatBean>
	 */
	public List<ChatBean> query(int msg_id, int num, int bef_after) {
		ArrayList<ChatBean> persons = new ArrayList<ChatBean>();
		String sql1 = "select * from chatWB"
				+ " where bef_after = " + bef_after + " order by _id";
		Cursor cAll = db.rawQuery(sql1, null);
		int n = 0;
		// n counts the group's rows that come before the row whose _id equals msg_id; if no row
		// matches, n ends as the group's total row count, so the newest rows are returned.
		while (cAll.moveToNext()) {
			int id = cAll.getInt(cAll.getColumnIndex("_id"));
			if (id == msg_id) {
				break;
			}
			n++;
		}
		// Example: the target is at position 10 (n = 10) and num = 5, so limit 5 offset 5 returns
		// positions 5 to 9, the five rows just before it.
		if (n + 1 > num) {
			String sql = "select * from chatWB"
					+ " where bef_after = " + bef_after
					+ " order by _id   limit " + num + " offset " + (n - num);
			Cursor c = db.rawQuery(sql, null);
			while (c.moveToNext()) {
				ChatBean person = new ChatBean();
				person.setId(c.getInt(c.getColumnIndex("_id")));
				person.setMsg_id(c.getString(c.getColumnIndex("msg_id")));
				person.setAction(c.getInt(c.getColumnIndex("action")));
				person.setUserid(c.getString(c.getColumnIndex("userid")));
				person.setReceiveid(c.getString(c.getColumnIndex("receiveid")));
				person.setSendusername(c.getString(c
						.getColumnIndex("sendusername")));
				person.setContent(c.getString(c.getColumnIndex("content")));
				person.setPortrait(c.getString(c.getColumnIndex("portrait")));
				// time is stored as text and parsed with Long.parseLong, so a null or non-numeric
				// value throws NumberFormatException.
				person.setTime(Long.parseLong(c.getString(c
						.getColumnIndex("time"))));
				persons.add(person);
			}
			c.close();
		} else {
			// Here fewer than num rows precede the target, so the limit is n and the offset n -
			// num is zero or below.
			String sql = "select * from chatWB"
					+ " where bef_after = " + bef_after
					+ " order by _id   limit " + n + " offset " + (n - num);
			Cursor c = db.rawQuery(sql, null);
			while (c.moveToNext()) {
				ChatBean person = new ChatBean();
				person.setId(c.getInt(c.getColumnIndex("_id")));
				person.setMsg_id(c.getString(c.getColumnIndex("msg_id")));
				person.setAction(c.getInt(c.getColumnIndex("action")));
				person.setUserid(c.getString(c.getColumnIndex("userid")));
				person.setReceiveid(c.getString(c.getColumnIndex("receiveid")));
				person.setSendusername(c.getString(c
						.getColumnIndex("sendusername")));
				person.setContent(c.getString(c.getColumnIndex("content")));
				person.setPortrait(c.getString(c.getColumnIndex("portrait")));
				person.setTime(Long.parseLong(c.getString(c
						.getColumnIndex("time"))));
				persons.add(person);
			}
			c.close();
		}
		cAll.close();
		return persons;
	}

	public List<ChatBean> queryLasted(int lastedCount, int bef_after) {
		ArrayList<ChatBean> persons = new ArrayList<ChatBean>();
		String sql1 = "select * from chatWB"
				+ " where bef_after = " + bef_after + "  order by _id";
		Cursor cAll = db.rawQuery(sql1, null);
		// Example: 30 rows in the group and lastedCount 10 give offset 20, so the last ten rows
		// come back in ascending _id order.
		int count = cAll.getCount();
		cAll.close();

		String sql = "select * from chatWB"
				+ " where bef_after = " + bef_after + "  order by _id limit "
				+ lastedCount + " offset " + (count - lastedCount);

		Cursor c = db.rawQuery(sql, null);
		while (c.moveToNext()) {
			ChatBean person = new ChatBean();
			person.setId(c.getInt(c.getColumnIndex("_id")));
			person.setMsg_id(c.getString(c.getColumnIndex("msg_id")));
			person.setAction(c.getInt(c.getColumnIndex("action")));
			person.setUserid(c.getString(c.getColumnIndex("userid")));
			person.setReceiveid(c.getString(c.getColumnIndex("receiveid")));
			person.setSendusername(c
					.getString(c.getColumnIndex("sendusername")));
			person.setContent(c.getString(c.getColumnIndex("content")));
			person.setPortrait(c.getString(c.getColumnIndex("portrait")));
			person.setTime(Long.parseLong(c.getString(c.getColumnIndex("time"))));
			persons.add(person);
		}
		c.close();
		return persons;
	}

	/**
	 * Sets read to '1' on every chat row where the given id is either the sender or the receiver,
	 * and returns how many rows changed.
	 */
	public int setRead(int from_user_id) {
		ContentValues cv = new ContentValues();
		cv.put("read", "1");
		String where = "from_user_id=? or to_user_id=?";
		String[] whereValue = { String.valueOf(from_user_id),
				String.valueOf(from_user_id) };
		return db.update("chat", cv, where, whereValue);
	}

	public int getNoReadCount() {
		// The unread total is found by fetching all unread rows and taking the cursor's row count.
		String sql = "select * from chat where read='0'";
		Cursor cursor = db.rawQuery(sql, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * close database
	 */
	public void closeDB() {
		// Every other method uses this same db field, so none of them can run after this call.
		db.close();
	}
}
