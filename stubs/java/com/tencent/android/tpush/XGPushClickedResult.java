// Plain stand-in for the Tencent XG push SDK: no push server is contacted.
package com.tencent.android.tpush;

/** A tapped notification, as XGPushManager.onActivityStarted finds it in the activity's intent. */
public class XGPushClickedResult {

	private final String customContent;

	XGPushClickedResult(String customContent) {
		this.customContent = customContent;
	}

	/** The notification's custom content, a JSON string. */
	public String getCustomContent() {
		return customContent;
	}
}
