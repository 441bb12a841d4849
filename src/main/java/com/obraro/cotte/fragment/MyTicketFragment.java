/*
 * Shows the current user's tickets on three swipeable pages (unused, used, expired), with a tab
 * bar and a sliding cursor kept in step with the pager. Tab clicks move the pager, and page
 * changes move the cursor, recolour the tabs and ask that page's view to load its data. A separate
 * request fetches the three counts for the tab labels. A menu action fetches Base64-encoded HTML
 * rules and shows them in a popup under the toolbar, with isRuleShow blocking repeat requests
 * until the popup closes or the request fails.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.GetStringProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.obraro.cotte.view.MyTicketSubView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.net.utils.Base64;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTicketFragment extends BaseFragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener, AliTailorClientConstants {
	private MainTabsActivity mTabActivity;
	private ViewPager mPager;
	private TicketAdapter mAdapter;
	private TextView tabTextView1, tabTextView2, tabTextView3;
	private View cursorView;
	/**
	 * The same three page views are built once in onCreate and reused by the adapter; index i is
	 * pager page i and is also the argument passed to getTicketData.
	 */
	private List<MyTicketSubView> views = new ArrayList<MyTicketSubView>();
	private IResponseCallback<DataSourceModel<String>> numIResponseCallback;
	private GetStringProtocol syProtocol;
	private IResponseCallback<DataSourceModel<String>> syResponseCallback;
	/**
	 * Recreated on every showRuleView call.
	 */
	PopupWindow pWindow;
	/**
	 * Holds the decoded HTML of the rules after a successful rule request.
	 */
	private String ruleData = "";
	/**
	 * True from the moment a rule request is started until it fails, its JSON cannot be parsed, or
	 * 500 ms after the popup is dismissed.
	 */
	private boolean isRuleShow = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mTabActivity = (MainTabsActivity) activity;
		// Needed so the rule item from menu_ticket and the home button reach
		// onOptionsItemSelected.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One protocol instance serves both the count request and the rule request.
		syProtocol = new GetStringProtocol(mTabActivity);
		// Emptying the list first means each onCreate ends with exactly three fresh views.
		views.clear();
		if (views.size() == 0) {
			MyTicketSubView view0 = new MyTicketSubView(mTabActivity);
			MyTicketSubView view1 = new MyTicketSubView(mTabActivity);
			MyTicketSubView view2 = new MyTicketSubView(mTabActivity);
			views.add(view0);
			views.add(view1);
			views.add(view2);
		}
		mAdapter = new TicketAdapter();
		// Fills the three tab labels from the data object's notUse, haveUsed and haveInvalid
		// values; a JSONException leaves the labels at the "0" set in onCreateView.
		numIResponseCallback = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(DataSourceModel<String> t) {
				// The response text is parsed again for each label; a missing key throws and stops
				// the later labels from updating.
				if (null != t) {
					try {
						tabTextView1.setText(String.format(
								mTabActivity.getString(R.string.ticket_unuse),
								new JSONObject(t.info).getJSONObject("data")
										.getString("notUse")));
						tabTextView2.setText(String
								.format(mTabActivity
										.getString(R.string.ticket_used),
										new JSONObject(t.info)
												.getJSONObject("data")
												.getString("haveUsed")));
						tabTextView3.setText(String.format(
								mTabActivity.getString(R.string.ticket_passed),
								new JSONObject(t.info).getJSONObject("data")
										.getString("haveInvalid")));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(ErrorModel errorModel) {

			}
		};
		// Reads cyzruleinfo.content, decodes it from Base64 and opens the popup; parse errors and
		// failures clear isRuleShow so the menu item can retry.
		syResponseCallback = new IResponseCallback<DataSourceModel<String>>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(DataSourceModel<String> t) {
				if (null != t) {
					try {
						JSONObject json = new JSONObject(t.info);
						ruleData = json.getJSONObject("cyzruleinfo").getString(
								"content");
						ruleData = getFromBASE64(ruleData);
						UtilsLog.d(ruleData);
						showRuleView();
					} catch (JSONException e) {
						e.printStackTrace();
						isRuleShow = false;
					}
				}
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				isRuleShow = false;
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myticket_fragment, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(params);
		// Passing this makes the fragment the toolbar's click target.
		mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM,
				getString(R.string.myticket_title), this);
		tabTextView1 = (TextView) view.findViewById(R.id.myticket_tab1);
		tabTextView2 = (TextView) view.findViewById(R.id.myticket_tab2);
		tabTextView3 = (TextView) view.findViewById(R.id.myticket_tab3);
		cursorView = view.findViewById(R.id.myticket_cursor);
		mPager = (ViewPager) view.findViewById(R.id.myticket_pager);
		// Placeholder counts shown until numIResponseCallback replaces them.
		tabTextView1.setText(String.format(
				getString(R.string.ticket_unuse), "0"));
		tabTextView2.setText(String.format(
				getString(R.string.ticket_used), "0"));
		tabTextView3.setText(String.format(
				getString(R.string.ticket_passed), "0"));
		tabTextView1.setOnClickListener(this);
		tabTextView2.setOnClickListener(this);
		tabTextView3.setOnClickListener(this);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(this);
		// Must run before any tab click or page change, since both use the cursor width as the
		// step for its left margin.
		initTabCursor();
		getTicketNum();
		// onPageSelected is not called for the page shown first, so page 0 is loaded here
		// directly.
		views.get(0).getTicketData(0);
		return view;
	}

	/**
	 * Asks for the three ticket counts with a GET request; the token comes from the application's
	 * user record, which must hold a logged-in user.
	 */
	private void getTicketNum() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "debitNum");
		params.addQueryStringParameter("token", ((AliApplication) mTabActivity
				.getApplication()).getUserRecord().getUser().getUser_token());
		syProtocol.getData(HttpRequest.HttpMethod.GET,
				"http://api.tailor.example/soap/profit.php", params,
				numIResponseCallback);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Sets the cursor and tab colours at once; setCurrentItem then calls onPageSelected only if
	 * the page changes, and that call loads the page data and applies the same cursor and colours
	 * again.
	 */
	@Override
	public void onClick(View v) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cursorView
				.getLayoutParams();
		switch (v.getId()) {
		case R.id.myticket_tab1:
			params.leftMargin = 0;
			tabTextView1
					.setTextColor(getResources().getColor(R.color.blue_new));
			tabTextView2.setTextColor(getResources().getColor(R.color.gray5));
			tabTextView3.setTextColor(getResources().getColor(R.color.gray5));
			mPager.setCurrentItem(0);
			break;
		case R.id.myticket_tab2:
			// The cursor moves one cursor width per tab, for example 360 px for tab 2 when the
			// screen is 1080 px wide.
			params.leftMargin = params.width;
			tabTextView1.setTextColor(getResources().getColor(R.color.gray5));
			tabTextView2
					.setTextColor(getResources().getColor(R.color.blue_new));
			tabTextView3.setTextColor(getResources().getColor(R.color.gray5));
			mPager.setCurrentItem(1);
			break;
		case R.id.myticket_tab3:
			params.leftMargin = params.width * 2;
			tabTextView1.setTextColor(getResources().getColor(R.color.gray5));
			tabTextView2.setTextColor(getResources().getColor(R.color.gray5));
			tabTextView3
					.setTextColor(getResources().getColor(R.color.blue_new));
			mPager.setCurrentItem(2);
			break;
		}
		cursorView.setLayoutParams(params);
	}

	// Decodes the Base64 rule content returned by the server
	private String getFromBASE64(String s) {
		if (s == null)
			return null;
		// A null input returns null at once; the decoded bytes are turned into text with the
		// platform default charset.
		byte[] b = Base64.decodeBase64(s);
		return new String(b);
	}

	// The cursor spans a third of the screen, one tab wide
	private void initTabCursor() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cursorView
				.getLayoutParams();
		// Integer division, so for example a 1080 px width gives 360 px and a 1081 px width also
		// gives 360 px.
		params.width = Utils.deviceWidth / 3;
		cursorView.setLayoutParams(params);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	/**
	 * Runs on both swipes and tab clicks, and asks the page's view to load its data each time it
	 * is selected.
	 */
	@Override
	public void onPageSelected(int position) {
		views.get(position).getTicketData(position);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cursorView
				.getLayoutParams();
		// Example: a 360 px cursor on position 2 gets a left margin of 720 px.
		params.leftMargin = params.width * position;
		cursorView.setLayoutParams(params);
		switch (position) {
		case 0:
			tabTextView1
					.setTextColor(getResources().getColor(R.color.blue_new));
			tabTextView2.setTextColor(getResources().getColor(R.color.gray5));
			tabTextView3.setTextColor(getResources().getColor(R.color.gray5));
			break;
		case 1:
			tabTextView1.setTextColor(getResources().getColor(R.color.gray5));
			tabTextView2
					.setTextColor(getResources().getColor(R.color.blue_new));
			tabTextView3.setTextColor(getResources().getColor(R.color.gray5));

			break;
		case 2:
			tabTextView1.setTextColor(getResources().getColor(R.color.gray5));
			tabTextView2.setTextColor(getResources().getColor(R.color.gray5));
			tabTextView3
					.setTextColor(getResources().getColor(R.color.blue_new));
			break;
		}
	}

	/**
	 * Each page object is the page view itself, so isViewFromObject compares by identity.
	 */
	private class TicketAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup collection, int position) {
			// A reused view may still belong to an earlier container, and Android throws
			// IllegalStateException when addView gets a view that already has a parent, so it is
			// detached first.
			if (views.get(position).getParent() != null) {
				((ViewGroup) views.get(position).getParent())
						.removeView(views.get(position));
			}
			collection.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup collection, int position, Object arg2) {
			// Only detaches the view; the list keeps it so it can be shown again.
			collection.removeView(views.get(position));
		}

	}

	/**
	 * POST request for the rules content; the answer goes to syResponseCallback.
	 */
	private void getRuleData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "cyzCommendrule");
		params.addQueryStringParameter("id", "113");
		syProtocol.getData(HttpRequest.HttpMethod.POST,
				"http://api.tailor.example/soap/tang.php", params,
				syResponseCallback);
	}

	/**
	 * Wraps the decoded HTML in a WebView inside a full-width popup placed under the toolbar.
	 */
	private void showRuleView() {
		WebView ruleTextView = new WebView(mTabActivity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ruleTextView.setLayoutParams(params);
		// Only HTML markup is shown; scripts in the rules content do not run.
		ruleTextView.getSettings().setJavaScriptEnabled(false);
		ruleTextView.setBackgroundColor(getResources().getColor(R.color.white));
		ruleTextView.setPadding(10, 10, 10, 10);
		ruleTextView.loadDataWithBaseURL(null, ruleData, "text/html", "UTF-8", null);
		pWindow = new PopupWindow(ruleTextView,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// With a background drawable and outside touch enabled, a touch outside the popup closes
		// it.
		pWindow.setBackgroundDrawable(new BitmapDrawable());
		pWindow.setOutsideTouchable(true);
		pWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// While the flag stays true during this delay, a tap on the rule menu item does
				// not start another request.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						isRuleShow = false;
					}
				}, 500);
			}
		});
		pWindow.showAsDropDown(mTabActivity.getToolBar(), 0, 0);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_ticket, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			mTabActivity.backFragment();
			break;
		case R.id.ticket_rule:
			// Blocks a second request while one is running or its popup is open.
			if (!isRuleShow) {
				getRuleData();
				isRuleShow = true;
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
