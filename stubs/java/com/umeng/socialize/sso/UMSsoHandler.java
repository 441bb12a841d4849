// Plain stand-in for the UMeng social share SDK: nothing leaves the device; a share reports success to its listener.
package com.umeng.socialize.sso;

import android.content.Context;

/** A platform's app credentials; addToSocialSDK registers nothing here, as no platform SDK is present. */
public abstract class UMSsoHandler {

	public UMSsoHandler(Context context, String appId, String appKey) {
	}

	public void addToSocialSDK() {
	}
}
