// Plain stand-in for the Tencent XG push SDK: no push server is contacted.
package com.tencent.android.tpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The push service the app starts; it does nothing. */
public class XGPushService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
