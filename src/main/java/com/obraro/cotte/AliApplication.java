/*
 * Holds state shared across the process: the Application instance saved in onCreate, a Baidu
 * LocationClient, two static values read by screens, and the current UserRecord read back from
 * SharedPreferences at startup.
 */
package com.obraro.cotte;

import android.app.Application;

import com.baidu.location.LocationClient;

public class AliApplication extends Application {
	private static AliApplication instance;
	/** 客服: 0 售前, 1 售后 */
	public static int bef_after;
	/** 服务器的当天零点(毫秒), 聊天记录以此分今天/以前 */
	public static long date;
	/** 定位(量体师、门店列表使用) */
	public LocationClient mLocationClient;
	private UserRecord userRecord;

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line runs, so it must not be called before the
		// Application has been created.
		instance = this;
		mLocationClient = new LocationClient(getApplicationContext());
		// 读回保存的用户, 启动后用它自动登录
		userRecord = UserRecord.load(this);
	}

	public static AliApplication getInstance() {
		return instance;
	}

	public UserRecord getUserRecord() {
		return userRecord;
	}

	public void setUserRecord(UserRecord userRecord) {
		this.userRecord = userRecord;
	}
}
