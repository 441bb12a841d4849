// Plain stand-in for the Tencent XG push SDK: no push server is contacted.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class XGPushManager {

	/**
	 * Intent extra that a notification tap puts in the started activity's intent: the custom
	 * content JSON string.
	 */
	public static final String EXTRA_CUSTOM_CONTENT = "xg_custom_content";

	/** Registers the device under the account; the callback gets this install's device token. */
	public static void registerPush(Context context, String account, final XGIOperateCallback callback) {
		SharedPreferences sp = context.getSharedPreferences("tpush", Context.MODE_PRIVATE);
		String token = sp.getString("token", null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("token", token).apply();
		}
		if (callback != null) {
			final String deviceToken = token;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(deviceToken, 0);
				}
			});
		}
	}

	public static void registerPush(Context context, String account) {
		registerPush(context, account, null);
	}

	public static void setPushNotificationBuilder(Context context, int notificationBuilderId,
			XGBasicPushNotificationBuilder builder) {
	}

	/**
	 * Returns the tapped notification carried by the activity's intent, once; null when the
	 * activity was not started from a notification.
	 */
	public static XGPushClickedResult onActivityStarted(Activity activity) {
		Intent intent = activity.getIntent();
		if (intent == null || !intent.hasExtra(EXTRA_CUSTOM_CONTENT)) {
			return null;
		}
		String content = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
		intent.removeExtra(EXTRA_CUSTOM_CONTENT);
		return new XGPushClickedResult(content);
	}

	public static void onActivityStoped(Activity activity) {
	}
}
