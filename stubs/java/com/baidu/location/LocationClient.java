// Plain stand-in for the Baidu location SDK: the "located" city comes from the system property cotte.city.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * Starts locating; the result is delivered on the main thread to the registered listeners: a
	 * network location in the city named by the system property cotte.city, or TypeServerError
	 * when it is not set.
	 */
	public void start() {
		started = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				String city = System.getProperty("cotte.city");
				BDLocation location = city == null ? new BDLocation(BDLocation.TypeServerError, null)
						: new BDLocation(BDLocation.TypeNetWorkLocation, city);
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
