/*
 * Shows a horizontal strip of category tabs above a paged grid of items, both fetched from the
 * server through the two protocol objects. Tabs load first. Their success selects the first tab
 * and starts the item request, whose reply passes through a per-request wrapper in getCustomData
 * before reaching the shared uppcb handler. The grid adapter reads diylist directly, while
 * contentmap keeps each tab's fetched items so switching back to a tab redraws from memory. Tab
 * clicks, pull-to-refresh, bottom-scroll paging and the reply handlers all read and set pageIndex,
 * tabid, isRefresh and isBusy.
 */
package com.obraro.cotte.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.adapter.CustomNewAdapter;
import com.obraro.cotte.http.CustomProtocol;
import com.obraro.cotte.http.TailortabProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DIYContent;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.TabModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.DipPixUtils;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.view.HorizontalListView;
import com.obraro.cotte.view.RoundImageView;
import com.haarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Custom_tailorFragment1 extends BaseFragment implements AdapterView.OnItemClickListener, AliTailorClientConstants, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, OnDismissCallback {

	/**
	 * Item request protocol. Built in inidData.
	 */
	private CustomProtocol upp;
	/**
	 * Shared item handler, reached only by replies whose tab is still selected.
	 */
	private IResponseCallback<DataSourceModel<DIYContent>> uppcb;
	private HorizontalListView horzlistView;
	private GridView listView;
	private CustomNewAdapter adapter;
	private CustomTabAdapter cst;
	private SwipeRefreshLayout mSwipeLayout;
	private MainTabsActivity mTabActivity;
	/**
	 * Tab models shared with cst. After loading, the chenyiID tab is removed and a placeholder tab
	 * with id 9999 is appended.
	 */
	private List<TabModel> list;
	private TailortabProtocol tabupp;
	private IResponseCallback<DataSourceModel<TabModel>> tabuppcb;
	/**
	 * pageIndex is 1-based and names the last page requested for the current tab. pageSize is sent
	 * as the page length and also used to derive pageIndex from cached counts.
	 */
	private int pageIndex = 1, pageSize = 10;
	/**
	 * isRefresh makes the next item reply replace the grid and the tab's cache instead of
	 * appending. While isBusy is set, onScrollStateChanged ignores scroll stops.
	 */
	private boolean isBusy = false, isRefresh = false;
	/**
	 * The grid adapter holds this same instance, so it is mutated in place and never swapped for
	 * another list.
	 */
	private List<DIYContent> diylist;
	/**
	 * Fetched items keyed by tab id. A missing key or a null value counts as not loaded and makes
	 * a tab click request page 1.
	 */
	private Map<Integer, List<DIYContent>> contentmap;
	/**
	 * Selected tab id, also sent as the t parameter. Item replies for any other id are dropped.
	 */
	private int tabid = 0;
	/**
	 * Set once tabs have loaded. From then on, onRefresh reloads items instead of retrying tabs.
	 */
	private boolean istabshow = false;
	private final int chenyiID = 100;
	/**
	 * Set when the chenyiID tab opens PatternFragment, so the tab click loop can restore the
	 * highlight of the tab matching tabid.
	 */
	private boolean ischen = false;
	/**
	 * Incremented for each item request, so a dropped reply can tell whether a newer request has
	 * been issued since.
	 */
	private int requestSeq = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Attaching to any other activity throws ClassCastException here. The cast activity
		// supplies the toolbar, navigation and the context for protocols and adapters.
		mTabActivity = (MainTabsActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		DisplayMetrics dm = new DisplayMetrics();
		// These lists are created here rather than in onCreateView, so they outlive view
		// recreation.
		list = new ArrayList<TabModel>();
		diylist = new ArrayList<DIYContent>();
		contentmap = new HashMap<Integer, List<DIYContent>>();
		mTabActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.custom_tailor_new1, null);
		Bundle b = getArguments();
		// A non-null from argument selects the toolbar without a back button.
		if (b != null && b.getString("from") != null) {
			mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NOBACK_FRAGMENT, getString(R.string.timely), this);

		} else {
			mTabActivity.updateToolBar(MainTabsActivity.TBStyle.BACK_FRAGMENT, getString(R.string.timely), this);
		}

		initViews(v);
		// When tabs are already loaded, the network is skipped and list, diylist and contentmap
		// are reused through the new adapters.
		if (list.size() == 0) {
			inidData();
		}
		return v;
	}

	private void initViews(View v) {
		horzlistView = (HorizontalListView) v.findViewById(R.id.ll_tab);
		horzlistView.setOnItemClickListener(this);
		listView = (GridView) v.findViewById(R.id.gv1);
		mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_orange_dark, android.R.color.holo_red_light);
		// Built over diylist itself, so clear and addAll calls on diylist are what the grid shows
		// after notifyDataSetChanged.
		adapter = new CustomNewAdapter(mTabActivity, diylist, 0);

		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(adapter);
		// The wrapper is given the grid so it can animate items in from the bottom.
		swingBottomInAnimationAdapter.setAbsListView(listView);
		listView.setAdapter(swingBottomInAnimationAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// position indexes diylist directly, because it is the adapter's backing list.
				String productid = diylist.get(position).getC_id();
				String title = diylist.get(position).getSuit_name();

				Bundle b = new Bundle();
				b.putString("id", productid);
				b.putString("title", title);

				ProductDetailFragment2 td = new ProductDetailFragment2();
				td.setArguments(b);
				mTabActivity.changeFragment(td);
			}
		});

		cst = new CustomTabAdapter(mTabActivity, list);
		horzlistView.setAdapter(cst);

		listView.setOnScrollListener(this);
	}

	private void inidData() {
		tabupp = new TailortabProtocol(mTabActivity);
		tabuppcb = new IResponseCallback<DataSourceModel<TabModel>>() {

			@Override
			public void onSuccess(DataSourceModel<TabModel> t) {
				// An empty or missing tab list changes nothing, so istabshow stays false and the
				// next pull-to-refresh retries the tab request.
				if (t.list != null && t.list.size() > 0) {
					list.addAll(t.list);
					// Only the first tab with id chenyiID is removed. The loop breaks right after
					// removing it.
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getId() == chenyiID) {
							list.remove(i);
							break;
						}
					}

					tabid = list.get(0).getId();
					list.get(0).setIsselected(true);
					// trailing placeholder tab
					TabModel tb = new TabModel();
					// The tab adapter recognises id 9999 and inflates a plain tabitem view for it.
					tb.setId(9999);
					list.add(tb);
					cst.notifyDataSetChanged();
					istabshow = true;
					getCustomData(tabid);
				}

			}

			@Override
			public void onStart() {
				// Only the tab request sets isBusy here. The item reply handlers clear it.
				isBusy = true;
				mSwipeLayout.setRefreshing(true);
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				// Leaving istabshow false routes the next pull-to-refresh back to getTabData.
				istabshow = false;
				mSwipeLayout.setRefreshing(false);
				Utils.toastShow(mTabActivity, errorModel.getMsg());
			}
		};

		upp = new CustomProtocol(mTabActivity);
		uppcb = new IResponseCallback<DataSourceModel<DIYContent>>() {

			@Override
			public void onSuccess(DataSourceModel<DIYContent> t) {

				// A refresh replaces both the grid and this tab's cache with the new page instead
				// of appending to them.
				if (isRefresh) {

					if (contentmap.get(tabid) != null) {
						contentmap.get(tabid).clear();
					}

					if (diylist != null) {
						diylist.clear();
						adapter.notifyDataSetChanged();
					}

					isRefresh = false;
				}

				// Size before appending, so notifyDataSetChanged is skipped when de-duplication
				// leaves nothing new.
				int num = diylist.size();

				if (t.list != null && t.list.size() > 0) {
					diylist.addAll(t.list);

					// The method edits in place and returns its argument, so the adapter keeps the
					// same instance. Example: the grid holds ids 1 to 10 and a re-request of page
					// 1 returns 1 to 10 again. All ten are dropped, so num equals the size.
					diylist = removeDuplicateWithOrder(diylist);
				}

				if (diylist != null) {
					if (contentmap.get(tabid) != null) {
						if (t.list != null) {
							contentmap.get(tabid).addAll(t.list);
						}
						contentmap.put(tabid, removeDuplicateWithOrder(contentmap.get(tabid)));
					} else {
						// The first reply for a tab stores the reply's own list object, which
						// later pages extend in place. A null list stores null, so the tab still
						// counts as unloaded.
						contentmap.put(tabid, t.list);
					}

					if (t.list != null && t.list.size() > 0) {
						if (num != diylist.size()) {
							adapter.notifyDataSetChanged();
						}
					}

				}

				isBusy = false;
				mSwipeLayout.setRefreshing(false);
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(ErrorModel errorModel) {

				// A failed refresh empties the grid instead of leaving the previous items shown.
				if (isRefresh) {
					List<DIYContent> dlist = new ArrayList<DIYContent>();
					diylist.clear();
					diylist.addAll(dlist);
					adapter.notifyDataSetChanged();
				}

				isBusy = false;
				Utils.toastShow(mTabActivity, errorModel.getMsg());
				mSwipeLayout.setRefreshing(false);
			}
		};

		isRefresh = true;
		getTabData();
	}

	/**
	 * id comes from getItemId, so it is the tab id. It becomes tabid for every tab except
	 * chenyiID, which leaves tabid unchanged.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (id != chenyiID) {
			tabid = (int) id;
		}

		// Marks the clicked tab selected and clears the rest. Selection decides the adapter's view
		// type, so the final notify swaps small and big layouts.
		for (int i = 0; i < list.size(); i++) {
			if (position == i) {
				list.get(i).setIsselected(true);
				if (list.get(i).getId() == chenyiID) {
					mTabActivity.changeFragment(new PatternFragment());
					list.get(i).setIsselected(false);
					ischen = true;
				} else {

					// With no cache for this tab, paging starts over at page 1 with isRefresh set,
					// so the reply replaces the grid.
					if (contentmap.get(tabid) == null) {
						isRefresh = true;
						pageIndex = 1;
						getCustomData(tabid);
					} else {
						diylist.clear();
						// A cached tab resumes paging from its cache size rounded up to whole
						// pages. Example: 25 items with pageSize 10 give 25 % 10 = 5, so pageIndex
						// = 2 + 1 = 3. 20 items give pageIndex 2.
						int pagenumber = contentmap.get(tabid).size() % pageSize;
						if (pagenumber == 0) {
							pageIndex = contentmap.get(tabid).size() / pageSize;
						} else {
							pageIndex = contentmap.get(tabid).size() / pageSize + 1;
						}

						diylist.addAll(contentmap.get(Integer.valueOf(tabid)));
						adapter.notifyDataSetChanged();
					}
				}

			} else {
				list.get(i).setIsselected(false);
				// While ischen is set, the tab matching tabid gets its highlight back and the flag
				// is cleared.
				if (list.get(i).getId() == tabid && ischen) {
					list.get(i).setIsselected(true);
					ischen = false;
				}

			}
		}

		cst.notifyDataSetChanged();

	}

	/**
	 * Adapter for the tab strip. Selected tabs use the wider big layout (type 1) and the others
	 * the small one (type 0). The 9999 placeholder is inflated fresh on every call and gets no
	 * title or image.
	 */
	public class CustomTabAdapter extends BaseAdapter {
		private List<TabModel> mItems;
		private Context mContext;
		private LayoutInflater inflater;
		private BitmapUtils utils;

		public CustomTabAdapter(Context c, List<TabModel> mItems) {
			this.mItems = mItems;
			this.mContext = c;

			// IMAGE_CACHE comes from AliTailorClientConstants and is passed to BitmapUtils for the
			// tab icons.
			utils = new BitmapUtils(mContext, IMAGE_CACHE);
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// The type follows selection, so toggling isselected and notifying makes the list
			// supply a view of the other layout.
			return mItems.get(position).isIsselected() ? 1 : 0;
		}

		/**
		 * Appends to the shared list. The new tab shows only after notifyDataSetChanged.
		 */
		public void addItem(final String itemTitle, int id) {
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
			return mItems.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final int currentType = getItemViewType(position);
			ViewHolder1 v1 = null;
			ViewHolder2 v2 = null;
			if (mItems.get(position).getId() == 9999) {
				convertView = inflater.inflate(R.layout.tabitem, parent, false);
			} else {

				if (convertView == null) {

					switch (currentType) {
					case 0:
						convertView = inflater.inflate(R.layout.tabsmallitem, parent, false);
						v1 = new ViewHolder1(convertView);
						ViewGroup.LayoutParams linearParams = convertView.getLayoutParams();
						// Small tabs get their width from DipPixUtils.dip2px with 80. Big tabs use
						// 100.
						linearParams.width = DipPixUtils.dip2px(mTabActivity, 80);
						convertView.setLayoutParams(linearParams);

						// Each type stores its holder under its own tag key, so a recycled view of
						// the other type yields null below.
						convertView.setTag(R.id.tag_first, v1);
						break;
					case 1:
						convertView = inflater.inflate(R.layout.tabbigitem, parent, false);
						final ViewGroup.LayoutParams biglinearParams = convertView.getLayoutParams();
						biglinearParams.width = DipPixUtils.dip2px(mTabActivity, 100);
						convertView.setLayoutParams(biglinearParams);
						v2 = new ViewHolder2(convertView);

						convertView.setTag(R.id.tag_second, v2);
						break;
					}
				} else {

					switch (currentType) {
					case 0:
						v1 = (ViewHolder1) convertView.getTag(R.id.tag_first);
						// A null holder means convertView came from the other type or from the
						// placeholder, so a new view is inflated instead.
						if (v1 == null) {
							convertView = inflater.inflate(R.layout.tabsmallitem, parent, false);
							v1 = new ViewHolder1(convertView);
							ViewGroup.LayoutParams linearParams = convertView.getLayoutParams();
							linearParams.width = DipPixUtils.dip2px(mTabActivity, 80);
							convertView.setLayoutParams(linearParams);

							convertView.setTag(R.id.tag_first, v1);
						}

						break;
					case 1:
						v2 = (ViewHolder2) convertView.getTag(R.id.tag_second);
						if (v2 == null) {
							convertView = inflater.inflate(R.layout.tabbigitem, parent, false);
							final ViewGroup.LayoutParams biglinearParams = convertView.getLayoutParams();
							biglinearParams.width = DipPixUtils.dip2px(mTabActivity, 100);
							convertView.setLayoutParams(biglinearParams);
							v2 = new ViewHolder2(convertView);

							convertView.setTag(R.id.tag_second, v2);
						}
						break;
					}
				}

				switch (currentType) {
				case 0:
					v1.smalltitle.setText(mItems.get(position).getTitle());
					// utils is shared by every row, so the default loading and failure images are
					// set before each display call.
					utils.configDefaultLoadingImage(R.drawable.banner_temp);
					utils.configDefaultLoadFailedImage(R.drawable.banner_temp);
					utils.display(v1.smallicon, mItems.get(position).getImgurl());
					break;
				case 1:
					v2.bigtitle.setText(mItems.get(position).getTitle());
					utils.configDefaultLoadingImage(R.drawable.banner_temp);
					utils.configDefaultLoadFailedImage(R.drawable.banner_temp);
					utils.display(v2.bigicon, mItems.get(position).getImgurl());
					break;

				}
			}
			return convertView;
		}
	}

	/**
	 * Holder for the small tab layout. It is stored as a view tag by a BaseAdapter and is not used
	 * with a RecyclerView.
	 */
	public static class ViewHolder1 extends RecyclerView.ViewHolder {
		TextView smalltitle;
		RoundImageView smallicon;

		public ViewHolder1(View convertView) {
			super(convertView);

			smalltitle = (TextView) convertView.findViewById(R.id.smalltitle);
			smallicon = (RoundImageView) convertView.findViewById(R.id.bigicon);

		}

	}

	public static class ViewHolder2 extends RecyclerView.ViewHolder {
		TextView bigtitle;
		RoundImageView bigicon;

		public ViewHolder2(View convertView) {
			super(convertView);

			bigtitle = (TextView) convertView.findViewById(R.id.bigtitle);
			bigicon = (RoundImageView) convertView.findViewById(R.id.bigicon);
		}

	}

	/**
	 * Requests the tab list. The reply reaches tabuppcb, which chains the first item request.
	 */
	private void getTabData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "getList");
		tabupp.getData(HttpRequest.HttpMethod.POST, "http://api.tailorshop.example/soap/gallery.php", params, tabuppcb);
	}

	/**
	 * Requests one page of items for tab id, using pageIndex as it is at call time, pageSize and
	 * the user's token. Callers set pageIndex and isRefresh first.
	 */
	private void getCustomData(final int id) {
		// Captured per request, so the wrapper below can compare it against later requests.
		final int seq = ++requestSeq;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "getList");
		params.addQueryStringParameter("t", id + "");
		params.addQueryStringParameter("pageSize", pageSize + "");

		params.addQueryStringParameter("pageIndex", pageIndex + "");

		params.addQueryStringParameter("token", ((AliApplication) mTabActivity.getApplication()).getUserRecord().getUser().getUser_token());
		upp.getData(HttpRequest.HttpMethod.POST, "https://api.tailorshop.example/soap/gallery.php", params,
				new IResponseCallback<DataSourceModel<DIYContent>>() {

					// A reply for a tab that is no longer selected is dropped, not stored under the
					// selected tab; if no later request is pending, its loading state ends.
					@Override
					public void onSuccess(DataSourceModel<DIYContent> t) {
						if (id == tabid) {
							uppcb.onSuccess(t);
						} else if (seq == requestSeq) {
							isBusy = false;
							isRefresh = false;
							mSwipeLayout.setRefreshing(false);
						}
					}

					@Override
					public void onStart() {
						uppcb.onStart();
					}

					@Override
					public void onFailure(ErrorModel errorModel) {
						if (id == tabid) {
							uppcb.onFailure(errorModel);
						} else if (seq == requestSeq) {
							isBusy = false;
							isRefresh = false;
							mSwipeLayout.setRefreshing(false);
						}
					}
				});
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		pageIndex = 1;
		if (istabshow) {
			getCustomData(tabid);
		} else {
			getTabData();
		}
	}

	@Override
	public void onDismiss(AbsListView absListView, int[] positions) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (isBusy) {
			return;
		}

		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

			// Loads more only when the grid stops with its last item visible and that item's
			// bottom flush with the grid's bottom.
			if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
				View lastItemView = view.getChildAt(view.getChildCount() - 1);
				if (lastItemView != null && view.getBottom() == lastItemView.getBottom()) {
					// The next page is requested only when the current one is full. Otherwise the
					// same page is requested again and duplicates are stripped on arrival.
					// Example: pageIndex 1 with 10 items moves to page 2. With 7 items, page 1 is
					// fetched again.
					if (diylist.size() == pageIndex * pageSize) {
						pageIndex++;
					}
					getCustomData(tabid);
				}

			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	/**
	 * Removes later entries whose getId() equals an earlier entry's, keeping first occurrences in
	 * order. It works in place and returns the same list. The inner loop runs backward so that
	 * removals never shift indices it has not yet visited. Example: ids a, b, a, c, b become a, b,
	 * c.
	 */
	public static List<DIYContent> removeDuplicateWithOrder(List<DIYContent> list) {
		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = list.size() - 1; j > i; j--) {
				if (list.get(j).getId().equals(list.get(i).getId())) {
					list.remove(j);
				}
			}
		}
		return list;
	}

}
