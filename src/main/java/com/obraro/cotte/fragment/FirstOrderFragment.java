/*
 * Shows a paged grid of orders fetched from the server, with pull-to-refresh and loading more on
 * scroll. initViews wraps FirstOrderAdapter in a swing-in animation adapter over fblist, and
 * initData builds the response callback and loads the first page. Each response is appended,
 * duplicates by id are dropped, and the grid is notified only when the count changed. isBusy is
 * set in onStart and cleared on success or failure, so the scroll handler does not issue a second
 * request while one is running.
 */
package com.obraro.cotte.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.adapter.FirstOrderAdapter;
import com.obraro.cotte.http.FirstOrderlProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.FirstOrderModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.Utils;
import com.haarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次立订
 * 
 */
public class FirstOrderFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, AliTailorClientConstants, SwipeRefreshLayout.OnRefreshListener,
		AbsListView.OnScrollListener, OnDismissCallback {
	private MainTabsActivity mTabActivity;
	private IResponseCallback<DataSourceModel<FirstOrderModel>> uppcb;
	private FirstOrderlProtocol upp;
	private GridView listView;
	private FirstOrderAdapter adapter;
	/**
	 * Shared with FirstOrderAdapter. removeDuplicateWithOrder returns the same list object, so the
	 * reassignment in onSuccess keeps the adapter's reference valid.
	 */
	private List<FirstOrderModel> fblist;
	private int pageIndex = 1;
	private int pageSize = 10;
	private boolean isBusy = false;
	/**
	 * Set only by onRefresh, and the next success clears fblist first. A failure leaves it set, so
	 * the clear happens on the following success.
	 */
	private boolean isRefresh = false;
	private SwipeRefreshLayout mSwipeLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		mTabActivity = ((MainTabsActivity) getActivity());
		fblist = new ArrayList<FirstOrderModel>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.firstorder, null);
		mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM,
				getString(R.string.firstlist), this);
		initViews(v);
		// initViews must come first, because it creates the adapter and swipe layout that the
		// callback uses.
		initData();
		return v;
	}

	private void initViews(View v) {
		listView = (GridView) v.findViewById(R.id.gv1);
		mSwipeLayout = (SwipeRefreshLayout) v
				.findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_orange_light,
				android.R.color.holo_orange_dark,
				android.R.color.holo_red_light);
		// Replaces the list made in onCreate; the adapter is built on this instance.
		fblist = new ArrayList<FirstOrderModel>();
		pageIndex = 1;

		adapter = new FirstOrderAdapter(mTabActivity, fblist);
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
				adapter);
		swingBottomInAnimationAdapter.setAbsListView(listView);
		listView.setAdapter(swingBottomInAnimationAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, final long id) {
				ProductDetailFragment2 fdf = new ProductDetailFragment2();
				Bundle b = new Bundle();
				b.putString("id", fblist.get(position).getId());
				b.putString("title", fblist.get(position).getSuit_name());
				fdf.setArguments(b);
				mTabActivity.changeFragment(fdf);

			}
		});
		listView.setOnScrollListener(this);
	}

	private void initData() {

		upp = new FirstOrderlProtocol(mTabActivity);
		uppcb = new IResponseCallback<DataSourceModel<FirstOrderModel>>() {
			@Override
			public void onSuccess(DataSourceModel<FirstOrderModel> t) {
				if (isRefresh) {
					fblist.clear();
					adapter.notifyDataSetChanged();
					isRefresh = false;
				}
				// The size is taken after any clear, so the notification below fires only if this
				// response added new ids. A page that repeats items already loaded leaves the grid
				// untouched.
				final int number = fblist.size();
				if (t.list != null && t.list.size() > 0) {
					fblist.addAll(t.list);
					fblist = removeDuplicateWithOrder(fblist);
				}
				if (fblist != null && fblist.size() != number) {
					adapter.notifyDataSetChanged();// 通知数据改变
				}
				isBusy = false;
				mSwipeLayout.setRefreshing(false);
			}

			@Override
			public void onStart() {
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
		if (fblist == null || fblist.size() == 0) {
			getOrderData();
		}
	}

	/**
	 * 去除重复数据
	 */
	public static List<FirstOrderModel> removeDuplicateWithOrder(
			List<FirstOrderModel> list) {
		// Keeps the first occurrence of each id and removes later ones in place, scanning j from
		// the end so that removals do not shift indices still to be checked. Example: ids
		// a,b,a,c,b; i=0 removes index 2, giving a,b,c,b; i=1 removes index 3, giving a,b,c. The
		// cost is quadratic in the list size.
		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = list.size() - 1; j > i; j--) {
				if (list.get(j).getId().equals(list.get(i).getId())) {
					list.remove(j);
				}
			}
		}
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	public void getOrderData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "blouseList");
		params.addQueryStringParameter("pageSize", new StringBuilder(String.valueOf(pageSize)).toString());
		params.addQueryStringParameter("pageIndex", new StringBuilder(String.valueOf(pageIndex)).toString());
		// The token is read through the application's user record each time a request is built.
		params.addQueryStringParameter("token", ((AliApplication) mTabActivity.getApplication())
				.getUserRecord().getUser().getUser_token());
		upp.getData(HttpRequest.HttpMethod.POST, "https://api.shop.example/soap/first.php", params, uppcb);
	}

	public static class TabHolder {
		TextView title;
		View line;
		RelativeLayout mylayout;
		TextView number;

		public TabHolder(View convertView) {
			title = (TextView) convertView.findViewById(R.id.conduct);
			line = convertView.findViewById(R.id.v_all);
			mylayout = (RelativeLayout) convertView.findViewById(R.id.myly);
			number = (TextView) convertView.findViewById(R.id.text);
		}
	}

	@Override
	public void onDismiss(AbsListView absListView, int[] reverseSortedPositions) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Scroll events are ignored while a request is running, so reaching the bottom during a
		// load does not start another one.
		if (isBusy) {
			return;
		}
		if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
			// Advances the page only when the loaded count is exactly a whole number of full
			// pages. For example, pageIndex 1 with 10 items requests page 2, while 7 items
			// requests page 1 again, and any repeats are then dropped by id.
			if(fblist.size()==pageIndex*pageSize){
				pageIndex++;
			}		
            getOrderData();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		// Restarts paging at 1. fblist is cleared only when the response arrives, so the old rows
		// stay visible until then.
		pageIndex = 1;
		getOrderData();
	}
}
