// Plain stand-in for the UMeng social share SDK: nothing leaves the device; a share reports success to its listener.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

	private boolean toCircle;

	public UMWXHandler(Context context, String appId, String appSecret) {
		super(context, appId, appSecret);
	}

	public void showCompressToast(boolean show) {
	}

	/** true: shares go to WeChat Moments instead of chats. */
	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}
}
