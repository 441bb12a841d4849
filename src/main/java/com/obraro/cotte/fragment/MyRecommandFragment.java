/*
 * Lists the users the current user has recommended, 20 per page, in a swipe-to-refresh list with a
 * bottom-in animation. Pulling down reloads page 1, and scrolling to the last row while idle
 * requests the next page. pageIndex is shared by the request builder, the response callback and
 * both triggers. The callback clears the list only for page 1, and a failed later page rolls the
 * index back. A menu item fetches a rule document, Base64-decodes its content and shows it as HTML
 * in a popup under the toolbar. isRuleShow blocks repeat requests until 500 ms after the popup
 * closes.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.GetInviteUserProtocol;
import com.obraro.cotte.http.GetStringProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.RecommandModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.view.RoundImageView;
import com.google.gson.Gson;
import com.haarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.net.utils.Base64;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRecommandFragment extends BaseFragment implements
		AbsListView.OnScrollListener, OnDismissCallback, AdapterView.OnItemClickListener,
		SwipeRefreshLayout.OnRefreshListener, AliTailorClientConstants {
	private ListView mListview;
	private MainTabsActivity mTabActivity;
	private BitmapUtils mBitmapUtils;
	private SwipeRefreshLayout mRefreshLayout;
	/**
	 * Backs RecommandAdapter; each item view reads its row from here by position.
	 */
	private List<RecommandModel> lst = new ArrayList<RecommandModel>();
	/**
	 * One-based page number sent to the server. It is raised before a scroll-triggered request and
	 * reset to 1 on refresh.
	 */
	private int pageIndex = 1;
	private GetInviteUserProtocol mProtocol;
	private RecommandAdapter mAdapter;
	private IResponseCallback<DataSourceModel<RecommandModel>> mResponseCallback;
	private IResponseCallback<DataSourceModel<String>> syResponseCallback;
	/**
	 * Decoded HTML of the rule document, loaded into ruleWebView by showRuleView.
	 */
	private String ruleData = "";
	private WebView ruleWebView;
	private TextView timeTextView;
	private TextView titleTextView;
	private View ruleView;
	private PopupWindow pWindow;
	private GetStringProtocol syProtocol;
	/**
	 * Set when a rule request is sent and cleared 500 ms after the popup is dismissed; while true,
	 * the menu item does nothing.
	 */
	private boolean isRuleShow = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mTabActivity = (MainTabsActivity) activity;
		// Without this call, the fragment's onCreateOptionsMenu and onOptionsItemSelected are
		// never invoked.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Builds the popup views here, using the activity stored in onAttach, so a single rule
		// view is reused for every showing.
		initRuleView();
		mBitmapUtils = new BitmapUtils(mTabActivity);
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.photo);
		mBitmapUtils.configDefaultLoadingImage(R.drawable.photo);
		mAdapter = new RecommandAdapter();

		syProtocol = new GetStringProtocol(mTabActivity);
		mProtocol = new GetInviteUserProtocol(mTabActivity);
		mResponseCallback = new IResponseCallback<DataSourceModel<RecommandModel>>() {

			@Override
			public void onSuccess(DataSourceModel<RecommandModel> dataModel) {
				// Stops both progress indicators before parsing, so they also clear when parsing
				// fails.
				mRefreshLayout.setRefreshing(false);
				LoadingD.hideDialog();
				if (dataModel != null) {
					try {
						JSONObject json = new JSONObject(dataModel.info);
						// getString returns an array as its JSON text, so only a literal empty
						// string takes the no-data branch; an empty array adds nothing and shows
						// no toast.
						if (!json.getString("referees").equals("")) {
							// On page 1 the new rows replace the old ones; on later pages they are
							// appended. For example, page 3 grows a 40-row list to as many as 60.
							if (pageIndex == 1) {
								lst.clear();
							}
							JSONArray jsa = null;
							jsa = json.getJSONArray("referees");
							for (int i = 0; i < jsa.length(); i++) {
								lst.add((new Gson().fromJson(
										jsa.getString(i), RecommandModel.class)));
							}
							mAdapter.notifyDataSetChanged();
						} else {
							if (pageIndex == 1) {
								Utils.toastShow(mTabActivity,
										mTabActivity.getString(R.string.recommand_nodata));
							} else {
								Utils.toastShow(mTabActivity, "没有更多推荐的用户");
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				mRefreshLayout.setRefreshing(false);
				if (pageIndex == 1) {
					Utils.toastShow(mTabActivity, errorModel.getMsg());
				} else {
					// Rolls back the scroll increment so the next scroll asks for the same page
					// again. For example, a failed page 3 resets pageIndex to 2, and the next
					// scroll requests 3 again.
					pageIndex--;
					Utils.toastShow(mTabActivity, "没有更多推荐的用户");
				}
			}
		};
		syResponseCallback = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onSuccess(DataSourceModel<String> dataModel) {
				if (dataModel != null) {

					try {
						// Expects a "cyzruleinfo" object holding a Base64 "content" field, a
						// "title" and an "add_time" value.
						JSONObject dataJson = (new JSONObject(dataModel.info))
								.getJSONObject("cyzruleinfo");

						// the rule content arrives Base64-encoded
						ruleData = dataJson.getString("content");
						ruleData = getFromBASE64(ruleData);
						titleTextView.setText(dataJson.getString("title"));
						timeTextView
								.setText(Utils.TimeStampDate(dataJson
										.getString("add_time"), "yyyy-MM-dd"));
						// Opens the popup only after the title, date and content are filled in.
						showRuleView();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(ErrorModel errorModel) {

			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.myrecommand_fragment, null);
		mView.setLayoutParams(new LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT));
		mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM,
				getString(R.string.recommand_title), this);
		mListview = (ListView) mView.findViewById(R.id.recommand_listv);
		mRefreshLayout = (SwipeRefreshLayout) mView
				.findViewById(R.id.listv_container);
		mRefreshLayout.setOnRefreshListener(this);

		mRefreshLayout.setColorSchemeResources(
				android.R.color.holo_orange_light,
				android.R.color.holo_orange_dark,
				android.R.color.holo_red_light);
		// The animation adapter wraps mAdapter and is bound to the list through setAbsListView
		// before being set as its adapter.
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
				mAdapter);
		swingBottomInAnimationAdapter.setAbsListView(mListview);
		mListview.setAdapter(swingBottomInAnimationAdapter);

		mListview.setOnScrollListener(this);
		mListview.setOnItemClickListener(this);
		// When the view is rebuilt while the fragment still holds rows, the old list is shown
		// without a new request.
		if (lst.size() == 0) {
			LoadingD.showDialog(mTabActivity);
			this.getInviteData();
		}
		return mView;
	}

	private void getInviteData() {
		RequestParams requestParams = new RequestParams();
		requestParams.addQueryStringParameter("act", "getInviteUser");
		requestParams.addQueryStringParameter(
				"token",
				""
						+ ((AliApplication) mTabActivity.getApplication())
								.getUserRecord().getUser().getUser_token());
		// The page size is fixed at 20, and pageIndex selects which page is returned.
		requestParams.addQueryStringParameter("pageSize", "20");
		requestParams.addQueryStringParameter("pageIndex",
				String.valueOf(pageIndex));
		mProtocol.getData(HttpRequest.HttpMethod.POST, "https://api.tailor.example/soap/tang.php", requestParams,
				mResponseCallback);
	}

	/**
	 * Returns null for null input; otherwise new String(b) decodes the bytes with the platform
	 * default charset.
	 */
	private String getFromBASE64(String s) {
		if (s == null)
			return null;
		byte[] b = Base64.decodeBase64(s);
		return new String(b);
	}

	private void getRuleData() {
		// POSTs a rule request with a fixed id; syResponseCallback fills and opens the popup.
		RequestParams requestParams = new RequestParams();
		requestParams.addQueryStringParameter("act", "cyzCommendrule");
		requestParams.addQueryStringParameter("id", "128");
		syProtocol.getData(HttpRequest.HttpMethod.POST, "https://api.tailor.example/soap/tang.php",
				requestParams, syResponseCallback);
	}

	/**
	 * getItem returns the position rather than the model, and getView ignores convertView. Every
	 * call therefore inflates a fresh row and starts a new avatar load.
	 */
	private class RecommandAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return lst.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return new RecommandItemView(mTabActivity, position);
		}

	}

	/**
	 * Binds row posi from lst once, when it is built; later changes to lst only appear after the
	 * adapter asks for a new view.
	 */
	private class RecommandItemView extends LinearLayout {
		private RoundImageView faceImageView;
		private TextView nameTextView;
		private TextView phoneTextView;
		private TextView timeTextView;
		private TextView benefitTextView;

		public RecommandItemView(Context context, int posi) {
			super(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.myrecommand_itemview, this);
			faceImageView = (RoundImageView) findViewById(R.id.recommand_itemface);
			nameTextView = (TextView) findViewById(R.id.recommand_usrname);
			phoneTextView = (TextView) findViewById(R.id.recommand_usrphone);
			timeTextView = (TextView) findViewById(R.id.recommand_time);
			benefitTextView = (TextView) findViewById(R.id.recommand_benefit);
			faceImageView.setRectAdius(15);

			// Loads the avatar asynchronously, showing the photo drawable while it loads and if
			// loading fails.
			mBitmapUtils
					.display(faceImageView, lst.get(posi).getAvatar());

			nameTextView.setText(String.format("姓名：%s", lst.get(posi)
					.getNickname()));
			phoneTextView.setText(String
					.format("电话：%s", lst.get(posi).getPhone_mob()));
			timeTextView.setText(String.format("%s", lst.get(posi).getAdd_time()));
			// The money value is shown after a plus sign and a currency symbol with no formatting,
			// so the server text appears as it is.
			benefitTextView.setText(String.format("+￥ %s", lst.get(posi).getMoney()));

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// load the next page once the last item is visible
		if (scrollState == SCROLL_STATE_IDLE && mListview.getCount() > 0
				&& !mRefreshLayout.isRefreshing()
				&& mListview.getLastVisiblePosition() == mListview.getCount() - 1) {
			// For example, with 20 rows loaded, last visible position 19 equals count minus 1, so
			// page 2 is requested.
			pageIndex++;
			getInviteData();
			// Marks a request as in flight; both response callbacks clear this flag.
			mRefreshLayout.setRefreshing(true);
		}

	}

	@Override
	public void onRefresh() {
		// Resetting to page 1 makes the response callback clear the list before adding rows.
		pageIndex = 1;
		getInviteData();
	}

	private void initRuleView() {
		LayoutInflater inflaters = (LayoutInflater) mTabActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ruleView = inflaters.inflate(R.layout.traindetail_fragment, null);
		timeTextView = (TextView) ruleView.findViewById(R.id.traind_time);
		titleTextView = (TextView) ruleView.findViewById(R.id.traind_title);
		ruleWebView = (WebView) ruleView.findViewById(R.id.traind_content);
		// Scripts are turned off, so the decoded rule HTML displays as static content.
		ruleWebView.getSettings().setJavaScriptEnabled(false);
		ruleWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		ruleWebView.setBackgroundColor(getResources().getColor(R.color.white));
		ruleWebView.setPadding(10, 10, 10, 10);
		titleTextView.setVisibility(View.VISIBLE);
	}

	private void showRuleView() {
		// Loads the decoded HTML with no base URL, so relative links in it have nothing to resolve
		// against.
		ruleWebView.loadDataWithBaseURL(null, ruleData, "text/html", "UTF-8", null);
		// The popup spans the full width and half of Utils.deviceHeight; a new window is created
		// for each showing.
		pWindow = new PopupWindow(ruleView,
				LinearLayout.LayoutParams.MATCH_PARENT, Utils.deviceHeight/2);
		// A background drawable is set so that, together with setOutsideTouchable, a touch outside
		// the popup dismisses it.
		pWindow.setBackgroundDrawable(new BitmapDrawable());
		pWindow.setOutsideTouchable(true);
		pWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// delay the reset so the menu tap that dismissed the popup does not reopen it
				Handler handler = new Handler();
				// Posted on a Handler created on the UI thread, so the flag is cleared on that
				// thread 500 ms after dismissal.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						isRuleShow = false;
					}
				}, 500);
			}
		});
		// Drops the popup down from the activity's toolbar with no offset.
		pWindow.showAsDropDown(mTabActivity.getToolBar(), 0, 0);
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Adds the recommend menu, whose recommend_rule item opens the rule popup.
		inflater.inflate(R.menu.menu_recommend, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			mTabActivity.backFragment();
			break;
		case R.id.recommend_rule:
			// The flag is set as soon as the request is sent, so taps before the response arrives
			// are ignored as well.
			if (!isRuleShow) {
				getRuleData();
				isRuleShow = true;

			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
