/*
 * Builds its screen in code instead of from a layout: a vertical LinearLayout with a centred title
 * TextView above a WebView that fills the rest, which then loads the url extra.
 */
package com.obraro.cotte.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 显示一个网页(如尺码表), Intent参数: title 标题, url 地址
 */
public class Webview extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView tvTitle = new TextView(this);
		tvTitle.setText(getIntent().getStringExtra("title"));
		tvTitle.setTextSize(18);
		tvTitle.setGravity(Gravity.CENTER);
		// These padding values are raw pixels and are not scaled by screen density.
		tvTitle.setPadding(0, 24, 0, 24);
		WebView webView = new WebView(this);
		// With a WebViewClient set, links clicked in the page load inside this WebView instead of
		// being handed to another app.
		webView.setWebViewClient(new WebViewClient());
		root.addView(tvTitle, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		root.addView(webView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		setContentView(root);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
