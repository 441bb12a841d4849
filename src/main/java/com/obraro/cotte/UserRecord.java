/*
 * Persists the current user's record in a private SharedPreferences file. load rebuilds it from
 * three string keys, with the UserModel stored as Gson JSON, and save writes all three back. The
 * setters change only the in-memory copy, so save must be called for a change to survive a
 * restart.
 */
package com.obraro.cotte;

import android.content.Context;
import android.content.SharedPreferences;

import com.obraro.cotte.model.UserModel;
import com.google.gson.Gson;

/**
 * 当前用户的记录(用户信息、登录名、密码), 保存在本地, 启动时读回用于自动登录
 */
public class UserRecord {
	private static final String PREFS = "user_record";
	/**
	 * Starts as an empty UserModel, so getUser is not null for a fresh record.
	 */
	private UserModel user = new UserModel();
	private String userName;
	private String pwd;

	/**
	 * 读取本地保存的记录, 没有时返回空记录
	 */
	public static UserRecord load(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		UserRecord record = new UserRecord();
		record.userName = sp.getString("userName", null);
		record.pwd = sp.getString("pwd", null);
		String json = sp.getString("user", null);
		// With no saved JSON, user keeps its empty default rather than becoming null.
		if (json != null) {
			record.user = new Gson().fromJson(json, UserModel.class);
		}
		return record;
	}

	/**
	 * 保存到本地
	 */
	public void save(Context context) {
		// commit writes synchronously on the calling thread, and a null userName or pwd is stored
		// as a removed key.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("userName", userName).putString("pwd", pwd)
				.putString("user", new Gson().toJson(user)).commit();
	}

	public UserModel getUser() {
		return user;
	}

	public void setUser(UserModel user) {
		this.user = user;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
}
