/*
 * WeChat callback entry activity whose behavior comes entirely from Umeng's WXCallbackActivity.
 */
package com.obraro.cotte.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
