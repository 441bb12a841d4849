// Plain stand-in for the UMeng social share SDK: nothing leaves the device; a share reports success to its listener.
package com.umeng.socialize.sso;

import android.content.Context;

public class QZoneSsoHandler extends UMSsoHandler {

	public QZoneSsoHandler(Context context, String appId, String appKey) {
		super(context, appId, appKey);
	}
}
