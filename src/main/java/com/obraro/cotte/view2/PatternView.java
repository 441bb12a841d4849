/*
 * Builds the home-screen pattern view: a horizontal row of category tabs above a paged,
 * pull-to-refresh grid of patterns, plus a popup that switches the filter value held in sex.
 * Loading starts with the tab list, whose success callback fills idmap and triggers the first page
 * request for the first tab. Pattern pages are requested through getPatternData, whose wrapper
 * callback forwards only the newest request's reply for the current tab and filter to uppcb. uppcb
 * merges that reply into patternlist and into the per-key cache contentmap. Switching tab or
 * filter shows a cached list when one exists; otherwise it resets to page 1 and fetches.
 */
package com.obraro.cotte.view2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.adapter.PatternAdapter;
import com.obraro.cotte.fragment.ShirtDetailFragment;
import com.obraro.cotte.http.CustomtabProtocol;
import com.obraro.cotte.http.PatternProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.PatternModel;
import com.obraro.cotte.model.TabModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.DipPixUtils;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.view.HorizontalListView;
import com.haarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 首页花型view
 */
@SuppressLint({ "DefaultLocale", "NewApi" })
public class PatternView extends BaseView implements OnItemClickListener, AliTailorClientConstants,
		OnRefreshListener, OnScrollListener, OnDismissCallback, OnClickListener {
	// Host activity; the constructor casts the context to it, and this view also drives the
	// activity's pattern_type and patterntype views.
	private MainTabsActivity mTabActvity;
	private HorizontalListView horzlistView;
	private CustomTabAdapter cst;
	private CustomtabProtocol tabupp;
	private IResponseCallback<DataSourceModel<TabModel>> tabuppcb;
	// Pixel width of the screen, used to size each tab and the popup to one third of it.
	private int screenWidth = 0;
	// Position of the highlighted tab; getView reads it only when it first builds a tab view.
	private int selectpos = 0;
	private List<TabModel> list = new ArrayList<TabModel>();

	private SwipeRefreshLayout mSwipeLayout;
	private GridView gridview;
	private PatternProtocol upp;
	private IResponseCallback<DataSourceModel<PatternModel>> uppcb;
	private List<PatternModel> patternlist;
	private PatternAdapter pa;
	// One-based page number sent with each pattern request; with pageSize it also drives paging in
	// the scroll handler and the duplicate check in uppcb.
	private int pageIndex = 1;
	private int pageSize = 10;
	// True from a request's onStart until its reply is handled, and blocks scroll-triggered loads
	// meanwhile.
	private boolean isBusy = false;
	// Asks the next handled reply to replace, rather than append to, the shown list and the cached
	// list.
	private boolean isRefresh = false;
	// Maps tab position to that tab's server id, filled from the tab list reply.
	private Map<Integer, Integer> idmap = new HashMap<Integer, Integer>();
	// Cache of loaded patterns keyed by tab id concatenated with the filter string, e.g. id 7
	// gives "7" followed by the filter text.
	private Map<String, List<PatternModel>> contentmap = new HashMap<String, List<PatternModel>>();
	// Server id of the selected tab; it stays 0 until the tab list arrives.
	private int refreshid = 0;
	private String sex = "男款";
	private String url_image;
	// Incremented by every pattern request, so replies to superseded requests can be recognized.
	private int requestSeq = 0;

	/** 首页拍的照片, 带给衬衫定制页 */
	public void setUrl(String url) {
		url_image = url;
	}

	public PatternView(Context context) {
		super(context);
		DisplayMetrics dm = new DisplayMetrics();
		mTabActvity = (MainTabsActivity) context;
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		// The layout is inflated into this view itself; initViews must run before inidData, which
		// uses the views and lists it creates.
		View v = View.inflate(mTabActvity, R.layout.pattern, this);
		initViews(v);
		inidData();
	}

	private void initViews(View v) {

		patternlist = new ArrayList<PatternModel>();
		horzlistView = (HorizontalListView) v.findViewById(R.id.ll_tab);
		horzlistView.setOnItemClickListener(this);
		mTabActvity.pattern_type.setOnClickListener(this);
		mTabActvity.patterntype.setOnClickListener(this);
		mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_orange_dark,
				android.R.color.holo_red_light);
		gridview = (GridView) v.findViewById(R.id.gridview);
		gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes patternlist directly, because the animation adapter wraps pa,
				// which is built on that same list.
				PatternModel pm = patternlist.get(position);
				Bundle bundle = new Bundle();
				Boolean ispattern = false;
				// Only tab id 5 sets the ispattern flag passed to the detail page.
				if (refreshid == 5) {
					ispattern = true;
				}
				bundle.putBoolean("ispattern", ispattern);
				bundle.putSerializable("pattern", pm);
				bundle.putString("url", url_image);
				ShirtDetailFragment sf = new ShirtDetailFragment();
				sf.setArguments(bundle);
				mTabActvity.changeFragment(sf);
			}
		});
		list = new ArrayList<TabModel>();
		// 创建适配器
		pa = new PatternAdapter(mTabActvity, patternlist);
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(pa);
		swingBottomInAnimationAdapter.setAbsListView(gridview);
		gridview.setAdapter(swingBottomInAnimationAdapter);
		gridview.setOnScrollListener(this);
	}

	public void inidData() {
		cst = new CustomTabAdapter(mTabActvity, list);
		horzlistView.setAdapter(cst);
		tabupp = new CustomtabProtocol(mTabActvity);
		tabuppcb = new IResponseCallback<DataSourceModel<TabModel>>() {
			@Override
			public void onSuccess(DataSourceModel<TabModel> t) {
				// An empty or missing tab list leaves the view with no tabs and sends no pattern
				// request.
				if (t.list == null || t.list.size() <= 0) {
					return;
				}
				list.addAll(t.list);
				// The map is rebuilt over the whole list, so index i maps to the i-th tab's id.
				for (int i = 0; i < list.size(); i++) {
					idmap.put(i, list.get(i).getId());
				}
				cst.notifyDataSetChanged();
				if (idmap.size() > 0) {
					// On the first load refreshid is still 0, so idmap.get(0) picks the first
					// tab's id; a tab that is already chosen is kept.
					if (refreshid == 0) {
						refreshid = idmap.get(refreshid);
					}
					getPatternData(refreshid, sex);
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				Utils.toastShow(mTabActvity, errorModel.getMsg());
			}
		};
		upp = new PatternProtocol(mTabActvity);
		uppcb = new IResponseCallback<DataSourceModel<PatternModel>>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(DataSourceModel<PatternModel> t) {
				// A refresh empties both the visible list and the cached entry for the current key
				// before the new page is merged.
				if (isRefresh) {
					if (contentmap.get(refreshid + sex) != null) {
						contentmap.get(refreshid + sex).clear();
					}
					patternlist.clear();
					isRefresh = false;
				}
				// A reply is skipped when the cache already holds exactly this page's worth: on
				// page 2 with 20 cached items and a 10-item reply, 20 equals 10 + 1 * 10, so
				// nothing is added.
				if (contentmap.get(refreshid + sex) != null && t.list != null
						&& contentmap.get(refreshid + sex).size() == (t.list.size() + ((pageIndex - 1) * pageSize))) {
					isBusy = false;
					mSwipeLayout.setRefreshing(false);
					return;
				}
				if (t.list != null && t.list.size() > 0) {
					patternlist.addAll(t.list);
				} else {
					// An empty page steps pageIndex back, so the next scroll asks for the same
					// page again.
					pageIndex--;
				}
				if (patternlist != null) {
					// The first reply for a key stores that reply's list object itself as the
					// cache entry; later replies are appended to it.
					if (contentmap.get(refreshid + sex) == null) {
						contentmap.put(refreshid + sex, t.list);
					} else if (t.list != null) {
						contentmap.get(refreshid + sex).addAll(t.list);
					}
					pa.notifyDataSetChanged();
				}
				isBusy = false;
				mSwipeLayout.setRefreshing(false);
			}

			@Override
			public void onStart() {
				// Marks loading, so onScrollStateChanged starts no other request, and shows the
				// spinner.
				isBusy = true;
				mSwipeLayout.setRefreshing(true);
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				// On failure a pending refresh still clears both lists, so the grid ends empty
				// instead of showing the older items.
				if (isRefresh) {
					if (contentmap.get(refreshid + sex) != null) {
						contentmap.get(refreshid + sex).clear();
					}
					patternlist.clear();
					isRefresh = false;
				}
				List<PatternModel> plist = new ArrayList<PatternModel>();
				patternlist.addAll(plist);
				pa.notifyDataSetChanged();
				isBusy = false;
				Utils.toastShow(mTabActvity, errorModel.getMsg());
				mSwipeLayout.setRefreshing(false);
			}
		};
		// 加载分类
		isRefresh = true;
		// isRefresh is set before this call, so the first pattern page, requested from the tab
		// callback, replaces whatever is shown.
		getTabData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Only tab views the adapter has built are visited; lstPosition.get(i) is the adapter
		// position of view i, so the matching view is highlighted and the rest are reset to white.
		List<View> viewlist = cst.getItemline();
		for (int i = 0; i < viewlist.size(); i++) {
			viewlist.get(i).findViewById(R.id.v_all);
			TextView conduct = (TextView) viewlist.get(i).findViewById(R.id.conduct);
			if (position == cst.lstPosition.get(i)) {
				refreshid = idmap.get(position);
				conduct.setBackgroundResource(R.drawable.btn_green_bg_normal2);
				if (contentmap.get(refreshid + sex) == null) {
					isRefresh = true;
					pageIndex = 1;
					getPatternData(refreshid, sex);
				} else {
					patternlist.clear();
					// pageIndex is restored from the cache size: 23 cached items gives 23 % 10 =
					// 3, so pageIndex = 23 / 10 + 1 = 3, while 20 items gives exactly 2.
					int pagenumber = contentmap.get(refreshid + sex).size() % pageSize;
					if (pagenumber == 0) {
						pageIndex = contentmap.get(refreshid + sex).size() / pageSize;
					} else {
						pageIndex = contentmap.get(refreshid + sex).size() / pageSize + 1;
					}
					patternlist.addAll(contentmap.get(refreshid + sex));
					pa.notifyDataSetChanged();
				}
			} else {
				conduct.setBackgroundResource(R.color.white);
			}
		}
		selectpos = position;
	}

	// Adapter for the tab row that keeps its own cache of built views and does not reuse
	// convertView.
	public class CustomTabAdapter extends BaseAdapter {

		private List<TabModel> mItems;
		private Context mContext;
		LayoutInflater inflater;

		public CustomTabAdapter(Context c, List<TabModel> mItems) {
			super();
			this.mItems = mItems;
			this.mContext = c;
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Appends to the same list this view holds, without notifying the adapter.
		 */
		public void addItem(String itemTitle, int id) {
			mItems.add(new TabModel(id, itemTitle));
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public TabModel getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Parallel lists: lstView.get(i) is the view built for adapter position
		 * lstPosition.get(i).
		 */
		List<Integer> lstPosition = new ArrayList<Integer>();
		List<View> lstView = new ArrayList<View>();
		List<Integer> lstTimes = new ArrayList<Integer>();

		public List<View> getItemline() {
			return lstView;
		}

		long startTime = 0;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			startTime = System.nanoTime();
			View view;
			// Each position is inflated once and then served from the cache; once more than 75 are
			// cached, the oldest entry is removed from both lists together to keep them aligned.
			if (!lstPosition.contains(position)) {
				if (lstPosition.size() > 75) {
					lstPosition.remove(0);
					lstView.remove(0);
				}
				view = inflater.inflate(R.layout.custom_tailoritem, null);
				LinearLayout mylayout = (LinearLayout) view.findViewById(R.id.myly);
				TextView conduct = (TextView) view.findViewById(R.id.conduct);
				if (selectpos == position) {
					conduct.setBackgroundResource(R.drawable.btn_green_bg_normal2);
				} else {
					conduct.setBackgroundResource(R.color.white);
				}
				// Each tab is a third of the screen wide and 45 dp tall, so three tabs fill the
				// row.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth / 3,
						DipPixUtils.dip2px(mTabActvity, 45));
				mylayout.setLayoutParams(lp);
				TextView text = (TextView) view.findViewById(R.id.conduct);// 获得按钮实例
				text.setText(mItems.get(position).getTitle());
				lstPosition.add(position);
				lstView.add(view);
			} else {
				view = lstView.get(lstPosition.indexOf(position));
			}
			return view;

		}

	}

	private void getTabData() {
		RequestParams params = new RequestParams();
		// Tab list and pattern pages go to the same endpoint and are told apart by the act
		// parameter.
		params.addQueryStringParameter("act", "yh_list");
		tabupp.getData(HttpRequest.HttpMethod.POST, "http://api.shop.example/soap/club.php", params, tabuppcb);
	}

	private void getPatternData(int type, String sex) {
		// seq and key capture this request's identity; on arrival a reply is checked against the
		// newest requestSeq and the current refreshid plus sex.
		final int seq = ++requestSeq;
		final String key = type + sex;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "chen_list");
		params.addQueryStringParameter("yinhua", type + "");
		params.addQueryStringParameter("sex", sex);
		params.addQueryStringParameter("pageSize", pageSize + "");
		params.addQueryStringParameter("pageIndex", pageIndex + "");
		params.addQueryStringParameter("token", ((AliApplication) mTabActvity.getApplication()).getUserRecord()
				.getUser().getUser_token());
		upp.getData(HttpRequest.HttpMethod.POST, "http://api.shop.example/soap/club.php", params,
				new IResponseCallback<DataSourceModel<PatternModel>>() {
					@Override
					public void onSuccess(DataSourceModel<PatternModel> t) {
						// Only the newest request is applied, and only if tab and filter are
						// unchanged; a newest reply for an old key just ends loading, and replies
						// to older requests are ignored.
						if (seq == requestSeq && key.equals(refreshid + PatternView.this.sex)) {
							uppcb.onSuccess(t);
						} else if (seq == requestSeq) {
							endLoading();
						}
					}

					@Override
					public void onStart() {
						// Forwarded without checks, so every request sets isBusy and shows the
						// spinner.
						uppcb.onStart();
					}

					@Override
					public void onFailure(ErrorModel errorModel) {
						if (seq == requestSeq && key.equals(refreshid + PatternView.this.sex)) {
							uppcb.onFailure(errorModel);
						} else if (seq == requestSeq) {
							endLoading();
						}
					}
				});
	}

	/** A dropped reply of the latest request still ends its loading state. */
	private void endLoading() {
		isBusy = false;
		isRefresh = false;
		mSwipeLayout.setRefreshing(false);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads page 1 of the current tab and filter and replaces its cached
		// list.
		isRefresh = true;
		pageIndex = 1;
		getPatternData(refreshid, sex);
	}

	@Override
	public void onDismiss(AbsListView arg0, int[] arg1) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Runs only when idle with the last grid cell visible. If the grid holds exactly pageSize
		// * pageIndex items, e.g. 20 with pageIndex 2, page 3 is requested; otherwise the current
		// page is requested again.
		if (!isBusy && gridview.getLastVisiblePosition() == (gridview.getCount() - 1)) {
			if (gridview.getCount() == (pageSize * pageIndex)) {
				pageIndex++;
				getPatternData(refreshid, sex);
				mSwipeLayout.setRefreshing(true);
			} else {
				getPatternData(refreshid, sex);
				mSwipeLayout.setRefreshing(true);
			}

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both header views open the same filter popup, anchored to pattern_type.
		case R.id.pattern_type:
		case R.id.patterntype:
			selectOrderTypePop(mTabActvity.pattern_type);
			break;
		}
	}

	private PopupWindow sPopuwindow;

	public void selectOrderTypePop(TextView v) {
		View showView = View.inflate(mTabActvity, R.layout.select_pattern_type, null);
		TextView mantype = (TextView) showView.findViewById(R.id.mantype);
		TextView womantype = (TextView) showView.findViewById(R.id.womantype);
		TextView childtype = (TextView) showView.findViewById(R.id.childtype);
		mantype.setOnClickListener(new MoreClick(mantype));
		womantype.setOnClickListener(new MoreClick(womantype));
		childtype.setOnClickListener(new MoreClick(childtype));
		showView.setBackgroundResource(R.drawable.choosearea_bg_left);
		// Focusable popup one third of the screen wide and 300 px tall, shown 20 px below the
		// anchor and shifted 20 px left.
		sPopuwindow = new PopupWindow(showView, screenWidth / 3, 300, true);
		sPopuwindow.setBackgroundDrawable(new BitmapDrawable());
		sPopuwindow.update();
		sPopuwindow.showAsDropDown(v, -20, 20);
	}

	// Handler for one popup option; it copies that option's text and tag to the header, closes the
	// popup and makes the text the new filter.
	private class MoreClick implements OnClickListener {
		TextView tvThis = null;

		public MoreClick(TextView tvC) {
			tvThis = tvC;
		}

		@Override
		public void onClick(View arg0) {
			mTabActvity.pattern_type.setText(tvThis.getText());
			mTabActvity.pattern_type.setTag(tvThis.getTag());
			sPopuwindow.dismiss();
			// The option's displayed text becomes both part of the cache key and the sex request
			// parameter.
			sex = (String) tvThis.getText();
			// A cached key is shown at once without changing pageIndex, unlike the tab switch,
			// which recomputes it from the cache size.
			if (contentmap.get(refreshid + sex) == null) {
				isRefresh = true;
				pageIndex = 1;
				getPatternData(refreshid, sex);
			} else {
				patternlist.clear();
				patternlist.addAll(contentmap.get(refreshid + sex));
				pa.notifyDataSetChanged();
			}
		}
	}
}
