// Plain stand-in for the Tencent XG push SDK: no push server is contacted.
package com.tencent.android.tpush;

/** How a push notification is shown (Notification flags). */
public class XGBasicPushNotificationBuilder {

	private int flags;

	public void setFlags(int flags) {
		this.flags = flags;
	}
}
