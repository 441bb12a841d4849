/*
 * Shows HTML that arrives Base64-encoded in the "content" argument, with the "title" argument
 * shown in the toolbar. onAttach keeps the tab activity. onCreateView reads the arguments and
 * updates the toolbar, then initView configures the WebView and loads the decoded markup.
 */
package com.obraro.cotte.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.util.UtilsLog;
import com.umeng.socialize.net.utils.Base64;

public class WebviewFragment extends BaseFragment {
	private WebView webview;
	private MainTabsActivity activity;
	private String content;
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity=(MainTabsActivity) activity;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		// Arguments are dereferenced without a check, so the fragment must be created with a
		// Bundle.
		Bundle  b = this.getArguments(); 
		content = b.getString("content");
		String title = b.getString("title");
		View v = inflater.inflate(R.layout.commentwebview, null);
		activity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, title, this);
		initView(v);
		return v;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public void initView(View v){
		webview = (WebView) v.findViewById(R.id.webview);
		
		final WebSettings settings = webview.getSettings();
        settings.setSupportZoom(true); // 支持缩放

        settings.setJavaScriptEnabled(true); // 设置使用够执行JS脚本
        settings.setJavaScriptCanOpenWindowsAutomatically(true); // 设置js可以直接打开窗口，如window.open()
        settings.setUseWideViewPort(false); // 设置此属性，可任意比例缩放。大视图模式
        settings.setLoadWithOverviewMode(true); // 和setUseWideViewPort(true)一起解决网页自适应问题
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
        
        
        // For null content getFromBASE64 returns null, and that null is passed on as the page
        // data.
        String html = getFromBASE64(content);
        UtilsLog.d(html);
        // With a null base URL the page loads under about:blank, so relative links in the markup
        // have no site to resolve against.
        webview.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		
	}
	
	 /**
	  * Decodes with the library Base64 and builds the String with the platform default charset,
	  * not the "UTF-8" named when loading.
	  */
	 public static String getFromBASE64(String s) {    
	  if (s == null)    
	  return null;    
	  byte[] b = Base64.decodeBase64(s);    
	  return  new String(b);  
	}
}
