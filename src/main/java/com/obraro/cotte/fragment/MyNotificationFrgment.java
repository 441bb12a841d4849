/*
 * Shows one notification passed in the fragment arguments under "nof": its title, a date formatted
 * from its add_time, and its HTML body in a WebView. onCreateView reads the argument, sets up the
 * toolbar, binds the views, fills them through initData, then configures the WebView settings.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.model.NotificationModel;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyNotificationFrgment extends BaseFragment{

	private MainTabsActivity mTabActivity;
	
	private TextView title;
	private TextView date;
	private WebView content;
	
	private NotificationModel mynof;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host activity to be a MainTabsActivity; any other host throws
		// ClassCastException.
		mTabActivity = (MainTabsActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.mynotification, null);
		// Precondition: the caller must supply arguments holding a NotificationModel under "nof",
		// otherwise this line or initData fails.
		mynof = (NotificationModel) getArguments().getSerializable("nof");
		mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, getString(R.string.mynotification), this);
		initViews(v);
		initData();
		
		WebSettings settings = content.getSettings();
		settings.setSupportZoom(true);// 能够支持缩放
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setUseWideViewPort(false);
		settings.setLoadWithOverviewMode(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		
		
		return v;
	}

	private void initViews(View v) {
		
		title = (TextView) v.findViewById(R.id.title);
		date = (TextView) v.findViewById(R.id.date);
		content = (WebView) v.findViewById(R.id.content);
	}

	private void initData() {
		title.setText(mynof.getTitle());
		// Marks the title selected, which a TextView needs before a marquee ellipsize setting can
		// scroll it.
		title.setSelected(true);
		if(mynof.getAdd_time() != null) {
			// add_time holds seconds as a decimal string; a non-numeric value throws
			// NumberFormatException, while a null value leaves the date blank.
			date.setText(convert(Long.parseLong(mynof.getAdd_time())));
		}
		// The body is loaded as an HTML string with no base URL.
		content.loadDataWithBaseURL(null, mynof.getContent(), "text/html", "UTF-8", null);
		
	}
	
	public String convert(long timestamp) {
		// Multiplies seconds by 1000 to get milliseconds, so 1500000000 becomes 1500000000000 ms,
		// formatted as year/month/day in the device's default time zone.
		return new SimpleDateFormat("yyyy/MM/dd").format(new Date(timestamp * 1000L));
	}
	
	
}
