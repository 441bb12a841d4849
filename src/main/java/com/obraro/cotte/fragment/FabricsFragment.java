/*
 * Shows fabric categories as a horizontal tab strip over a paged grid of fabrics, and opens a
 * detail screen when a fabric is tapped. Loading starts with a tab request; its success picks the
 * first tab and then requests that tab's first page. Each page reply is merged into the shown list
 * fblist and into a per-tab cache contentmap, with duplicate ids removed. Pull-to-refresh,
 * scrolling to the bottom and tab clicks all change pageIndex, tabid or isRefresh before calling
 * getFabriData. The isBusy flag, set while a list request is running, stops scrolling from
 * starting another load.
 */
package com.obraro.cotte.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.adapter.FabricsAdapter;
import com.obraro.cotte.http.FabricabProtocol;
import com.obraro.cotte.http.GetFabricListProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.FabricModel;
import com.obraro.cotte.model.TabModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.DipPixUtils;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.view.HorizontalListView;
import com.obraro.cotte.view.MyOnScrollListener;
import com.haarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the tab strip's click listener, the grid's scroll listener and the swipe layout's
 * refresh listener, so these callbacks share the paging fields below.
 */
public class FabricsFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, AliTailorClientConstants,
		SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener,
		OnDismissCallback {

	/**
	 * The host activity, cast in onCreate; the fragment only works inside MainTabsActivity.
	 */
	private MainTabsActivity mTabActivity;

	// 屏幕宽度
	private int screenWidth = 0;
	// 选中的tab位置
	private int selectpos = 0;
	// 当前页索引
	private int pageIndex = 1;
	// 每页数量
	private int pageSize = 10;
	// 是否在刷新或请求中
	private boolean isBusy = false;
	// 是否是刷新
	private boolean isRefresh = false;

	// tab的栏目id
	private int tabid = 0;
	// 宽度
	private int tabwidth = 0;
	// 是否显示tab栏目
	private boolean istabshow = false;
	// 标记是否点中
	private boolean ischen = false;

	// 面料tab请求协议
	private FabricabProtocol tabupp;
	/**
	 * Handles the tab reply; on success it goes on to fetch the fabric list, so tabs always load
	 * before fabrics.
	 */
	private IResponseCallback<DataSourceModel<TabModel>> tabuppcb;
	// 面料内容列表请求
	private GetFabricListProtocol upp;
	/**
	 * Handles every fabric page reply, whether it comes from the first load, a refresh, a tab
	 * switch or loading more.
	 */
	private IResponseCallback<DataSourceModel<FabricModel>> uppcb;

	private ImageView right;
	private HorizontalListView ll_tab;
	private GridView listView;
	private SwipeRefreshLayout mSwipeLayout;

	private FabricsAdapter adapter;
	// 内容集合
	private Map<Integer, List<FabricModel>> contentmap;
	// tab栏目集合
	private List<TabModel> list;
	// 显示的面料列表
	private List<FabricModel> fblist;

	private CustomTabAdapter cst;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call onCreateOptionsMenu and onOptionsItemSelected are never invoked for
		// this fragment.
		setHasOptionsMenu(true);
		mTabActivity = (MainTabsActivity) getActivity();

		// The collections are made here, not in onCreateView, so they outlive a rebuilt view and
		// initData can skip reloading the tabs.
		contentmap = new HashMap<Integer, List<FabricModel>>();
		list = new ArrayList<TabModel>();
		fblist = new ArrayList<FabricModel>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fragment_fabrics, null);
		DisplayMetrics dm = new DisplayMetrics();
		mTabActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM,
				getString(R.string.selectfabrics), this);
		initViews(v);
		initData();
		return v;
	}

	private void initViews(final View v) {
		right = (ImageView) v.findViewById(R.id.right);

		ll_tab = (HorizontalListView) v.findViewById(R.id.ll_tab);
		listView = (GridView) v.findViewById(R.id.gv1);
		// The strip takes five sixths of the screen width; on a 1080 px screen that is 900 px,
		// which getView splits among the visible tabs.
		tabwidth = screenWidth * 5 / 6;
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				screenWidth * 5 / 6, DipPixUtils.dip2px(mTabActivity, 45));
		rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ll_tab.setLayoutParams(rlp);
		mSwipeLayout = (SwipeRefreshLayout) v
				.findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_orange_light,
				android.R.color.holo_orange_dark,
				android.R.color.holo_red_light);
		adapter = new FabricsAdapter(mTabActivity, fblist);
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
				adapter);
		swingBottomInAnimationAdapter.setAbsListView(listView);
		listView.setAdapter(swingBottomInAnimationAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Uses fblist directly, so the position must match the list the adapter was given.
				String productid = fblist.get(position).getId();
					Bundle b = new Bundle();
					b.putString("id", productid);
					FabricDetailFragment td = new FabricDetailFragment();
					td.setArguments(b);
					mTabActivity.changeFragment(td);
			}
		});
		listView.setOnScrollListener(this);

		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The arrow is hidden once the last visible strip position equals the tab count.
				ll_tab.setSelection(ll_tab.getLastVisiblePosition());
				if (ll_tab.getLastVisiblePosition() == list.size()) {
					right.setVisibility(View.INVISIBLE);
				}
			}
		});

		ll_tab.setOnScrollListener(new MyOnScrollListener() {
			@Override
			public void onscroll(int i) {
				if (ll_tab.getLastVisiblePosition() == list.size()) {
					right.setVisibility(View.GONE);
				} else {
					right.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void initData() {

		cst = new CustomTabAdapter(mTabActivity, list);
		ll_tab.setAdapter(cst);
		ll_tab.setOnItemClickListener(this);

		tabupp = new FabricabProtocol(mTabActivity);
		tabuppcb = new IResponseCallback<DataSourceModel<TabModel>>() {

			@Override
			public void onSuccess(DataSourceModel<TabModel> t) {
				if (list != null && list.size() > 0) {
					list.clear();
				}
				if (t.list != null && t.list.size() > 0) {
					list.addAll(t.list);
					// Marks the first tab selected and makes it the active category, so the
					// following getFabriData asks for that category.
					list.get(0).setIsselected(true);
					tabid = list.get(0).getId();
				}
				if (list != null) {
					if (list.size() > 3) {
						// More than three tabs cannot fit, because getView sizes each tab to a
						// third of the strip, so the scroll arrow is shown.
						right.setVisibility(View.VISIBLE);
					}
					cst.notifyDataSetChanged();
				}

				getFabriData();
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				Utils.toastShow(mTabActivity, errorModel.getMsg());
			}
		};

		upp = new GetFabricListProtocol(mTabActivity);
		uppcb = new IResponseCallback<DataSourceModel<FabricModel>>() {

			@Override
			public void onSuccess(DataSourceModel<FabricModel> t) {
				// A refresh or a first visit to a tab clears both the shown list and that tab's
				// cache before the new page is appended.
				if (isRefresh) {
					if (contentmap.get(tabid) != null) {
						contentmap.get(tabid).clear();
					}
					fblist.clear();
					adapter.notifyDataSetChanged();
					isRefresh = false;
				}
				// Keeps the size before merging, so after any clearing above the grid is notified
				// only when the reply actually added new, non-duplicate items.
				int number = fblist.size();
				if (t.list != null && t.list.size() > 0) {
					fblist.addAll(t.list);
					fblist = removeDuplicateWithOrder(fblist);
				}
				if (fblist != null) {
					if (contentmap.get(tabid) != null) {
                        if (t.list != null) {
                            contentmap.get(tabid).addAll(t.list);
                        }
                        contentmap.put(tabid, removeDuplicateWithOrder(contentmap.get(tabid)));
					} else {
						// Caches the reply's list as this tab's entry the first time the tab gets
						// data.
						contentmap.put(tabid, t.list);
					}
					if (t.list != null && t.list.size() > 0) {
						if (number != fblist.size()) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				isBusy = false;
				mSwipeLayout.setRefreshing(false);
			}

			@Override
			public void onStart() {
				// Marks a request in flight; every success and failure path resets it, which lets
				// scroll-to-load fire again.
				isBusy = true;
				mSwipeLayout.setRefreshing(true);
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				Utils.toastShow(mTabActivity, errorModel.getMsg());
				isBusy = false;
				mSwipeLayout.setRefreshing(false);
			}
		};
		// Tabs are requested only when none are held, so a rebuilt view reuses the tabs already
		// loaded.
		if (list == null || list.size() == 0) {
			getTabData();
		}
	}

	private void getTabData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "getTab");
		tabupp.getData(HttpRequest.HttpMethod.POST,
				"http://api.shop.example/soap/fabricbook.php", params,
				tabuppcb);
	}

	// 调整选中效果
	private void changetab(int position) {
		// Marks only the given position as selected, so the adapter underlines exactly one tab.
		for (int i = 0; i < list.size(); i++) {
			if (i == position) {
				list.get(i).setIsselected(true);
			} else {
				list.get(i).setIsselected(false);
			}
			cst.notifyDataSetChanged();
		}
	}

	/**
	 * Draws the category tabs; the selected tab gets a visible underline and blue title text, and
	 * the others get black text and no line.
	 */
	public class CustomTabAdapter extends BaseAdapter {
		private Context mContext;
		private List<TabModel> mItems;
		LayoutInflater inflater;

		public CustomTabAdapter(Context c, List<TabModel> mItems) {
			this.mItems = mItems;
			this.mContext = c;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			return mItems.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TabHolder th = null;
			// Reuses recycled rows through the holder stored in the tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.fabrics_tabitem, null);
				th = new TabHolder(convertView);
				convertView.setTag(th);
			} else {
				th = (TabHolder) convertView.getTag();
			}
			if (mItems.get(position).isIsselected()) {
				th.line.setVisibility(View.VISIBLE);
				th.line.setBackgroundResource(R.color.lightblue1);
				th.title.setTextColor(getResources().getColor(
						R.color.lightblue1));
			} else {
				th.line.setVisibility(View.GONE);
				th.title.setTextColor(getResources().getColor(
						R.color.new_black));
			}
			// 最多同时显示3个tab
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					tabwidth / (list.size() >= 3 ? 3 : list.size()),
					DipPixUtils.dip2px(mTabActivity, 45));
			// With a 900 px strip, three or more tabs get 300 px each, and two tabs get 450 px
			// each.
			th.mylayout.setLayoutParams(lp);
			th.title.setText(mItems.get(position).getTitle());
			return convertView;
		}
	}

	/**
	 * Caches the title, underline and container views of one tab row.
	 */
	public static class TabHolder {
		TextView title;
		View line;
		RelativeLayout mylayout;

		public TabHolder(View convertView) {
			title = (TextView) convertView.findViewById(R.id.conduct);
			line = convertView.findViewById(R.id.v_all);
			mylayout = (RelativeLayout) convertView.findViewById(R.id.myly);
		}
	}

	/**
	 * Removes later entries whose id matches an earlier one, in place, keeping first occurrences
	 * and their order. For ids a,b,a,c,b: at i=0 it drops the second a, giving a,b,c,b; at i=1 it
	 * drops the last b, giving a,b,c. It returns the same list it was given.
	 */
	public static List<FabricModel> removeDuplicateWithOrder(List<FabricModel> list) {
		for ( int i = 0 ; i < list.size() - 1 ; i ++ ) {
			// Scanning from the end down to i+1 lets remove(j) run without skipping the items
			// still to be checked.
			for ( int j = list.size() - 1 ; j > i; j -- ) {
				if  (list.get(j).getId().equals(list.get(i).getId())) {
					list.remove(j);
				}
			}
		}
		return list;
	}

	@Override
	public void onDismiss(AbsListView arg0, int[] arg1) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads more only when no request is running and the last grid item's bottom lines up with
		// the grid's bottom edge.
		if (!isBusy) {
			if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
				View lastItemView = view.getChildAt(view.getChildCount() - 1);
				if (lastItemView != null) {
					if (view.getBottom() == lastItemView.getBottom()) {
						// Moves to the next page only when the current page is full. With pageSize
						// 10 and pageIndex 1, ten items make pageIndex 2. With seven items the
						// same page is asked for again, and the duplicate filter drops any
						// repeats.
						if(fblist.size() == pageIndex * pageSize) {
							pageIndex++;
						}
						getFabriData();
					}
				}
			}
		}
	}

	@Override
	public void onRefresh() {
		// Restarting at page 1 with isRefresh set makes the success handler replace, rather than
		// extend, the list and cache.
		isRefresh = true;
		pageIndex = 1;
		getFabriData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The active category changes before any request, so getFabriData and the success handler
		// both use the tapped tab's id.
		tabid = list.get(position).getId();
		for (int i = 0; i < list.size(); i++) {
			if (position == i) {
				list.get(i).setIsselected(true);
				// An uncached tab is loaded from page 1. A cached tab is shown from memory, and
				// pageIndex is restored from the cached count.
				if (contentmap.get(tabid) == null) {
					isRefresh = true;
					pageIndex = 1;
					getFabriData();
				} else {
					fblist.clear();
					// Rounds the cached count up to whole pages: 25 items with pageSize 10 give
					// pageIndex 3, and 20 items give 2.
					int pagenumber = contentmap.get(tabid).size() % pageSize;
					if (pagenumber == 0) {
						pageIndex = contentmap.get(tabid).size() / pageSize;
					} else {
						pageIndex = contentmap.get(tabid).size() / pageSize + 1;
					}
					fblist.addAll(contentmap.get(Integer.valueOf(tabid)));
					adapter.notifyDataSetChanged();
				}
			} else {
				list.get(i).setIsselected(false);
				if (list.get(i).getId() == tabid) {
					if (ischen) {
						list.get(i).setIsselected(true);
						ischen = false;
					}
				}
			}
		}
		cst.notifyDataSetChanged();
		// Records the tapped position; changetab then resets the selection marks so only this tab
		// stays selected.
		selectpos = position;
		changetab(position);
	}

	/**
	 * 获取面料列表
	 */
	public void getFabriData() {
		// Sends the current pageSize, pageIndex and tabid as the category, so callers must set
		// these fields before calling.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "getList");
		params.addQueryStringParameter("pageSize", pageSize + "");
		params.addQueryStringParameter("pageIndex", pageIndex + "");
		params.addQueryStringParameter("cat", tabid + "");
		final int cat = tabid;
		upp.getData(HttpRequest.HttpMethod.POST,
				"http://api.shop.example/soap/fabricbook.php", params,
				new IResponseCallback<DataSourceModel<FabricModel>>() {

					@Override
					public void onSuccess(DataSourceModel<FabricModel> t) {
						// A reply for a tab that is no longer active is not merged.
						if (cat == tabid) {
							uppcb.onSuccess(t);
						} else {
							isBusy = false;
							mSwipeLayout.setRefreshing(false);
						}
					}

					@Override
					public void onStart() {
						uppcb.onStart();
					}

					@Override
					public void onFailure(ErrorModel errorModel) {
						uppcb.onFailure(errorModel);
					}
				});
	}

	@Override
	public void outMethod(Object object, MethodType type) {
		super.outMethod(object, type);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_shenqing, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Goes back through the host activity; the call to super still runs afterwards.
		case android.R.id.home:
			mTabActivity.backFragment();
			break;
		case R.id.shenqing:
			// Opens the fabric history screen in the host activity.
			mTabActivity.changeFragment(new FabricsHistoryFragment());
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}
}
