// Plain stand-in for the UMeng social share SDK: nothing leaves the device; a share reports success to its listener.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

/** Base of the app's wxapi.WXEntryActivity, which WeChat would call back; nothing calls it here. */
public class WXCallbackActivity extends Activity {
}
