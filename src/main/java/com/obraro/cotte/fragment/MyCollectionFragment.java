/*
 * Shows the signed-in user's collected items as a paged, animated grid with pull-to-refresh. Every
 * page request goes through getImgUrl, which posts the user token, page size and page index
 * through MyCollectionProtocol and reports to one shared callback. Three fields tie the flow
 * together: isBusy blocks scroll-triggered loads while a request is in flight, isRefresh tells the
 * callback to replace the items rather than append to them, and pageIndex holds the last page
 * asked for. A refresh restarts at page 1, scrolling to the last cell asks for the next page, and
 * tapping a cell may open ProductDetailFragment2.
 */
package com.obraro.cotte.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.UserRecord;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.MyCollectionProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.MyCollectionModel;
import com.obraro.cotte.model.UserModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.haarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionFragment extends BaseFragment implements
		AliTailorClientConstants, AbsListView.OnScrollListener, OnDismissCallback,
		SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

	private MainTabsActivity mTabActivity;
	private UserModel um;
	private MyCollectionProtocol protocol;
	/**
	 * The adapter holds this same list object, so the callback changes it in place and then
	 * notifies the adapter instead of handing over a new list.
	 */
	private List<MyCollectionModel> list = new ArrayList<MyCollectionModel>();
	private MyCollectionAdapter adapter;
	private BitmapUtils bitmapU;
	private IResponseCallback<DataSourceModel<MyCollectionModel>> callback;
	private GridView mGridView;
	private UserRecord userRecord;
	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * Page numbers start at 1. The index is raised before the request is sent and lowered again if
	 * that request fails.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Set in onStart and cleared on success or failure, so a scroll never starts a second page
	 * load while one is pending.
	 */
	private boolean isBusy = false;
	/**
	 * Read and cleared by the callback on its next success, which then replaces the items instead
	 * of appending to them.
	 */
	private boolean isRefresh = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// The host activity must be a MainTabsActivity, or this cast throws a ClassCastException.
		mTabActivity = (MainTabsActivity) getActivity();
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater
				.inflate(R.layout.fragment_my_collection, container, false);

		mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, "我的收藏", this);
		userRecord = ((AliApplication) mTabActivity.getApplication())
				.getUserRecord();
		um = userRecord.getUser();
		initView(v);
		initData();
		return v;
	}

	private void initView(View v) {
		bitmapU = new BitmapUtils(mTabActivity, IMAGE_CACHE);
		mGridView = (GridView) v.findViewById(R.id.gv_my_collection);
		mSwipeLayout = (SwipeRefreshLayout) v
				.findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_orange_light,
				android.R.color.holo_orange_dark, android.R.color.holo_red_light);

		// The grid is given the animating wrapper, while data changes are reported to the inner
		// adapter.
		adapter = new MyCollectionAdapter(mTabActivity, list);
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
				adapter);
		swingBottomInAnimationAdapter.setAbsListView(mGridView);
		mGridView.setAdapter(swingBottomInAnimationAdapter);
		mGridView.setOnScrollListener(this);
		mGridView.setOnItemClickListener(this);

	}

	private void initData() {

		protocol = new MyCollectionProtocol(mTabActivity);
		callback = new IResponseCallback<DataSourceModel<MyCollectionModel>>() {

			@Override
			public void onSuccess(DataSourceModel<MyCollectionModel> t) {
				// The old items are cleared only once new data arrives, so they stay on screen
				// while a refresh is pending and remain if it fails.
				if (isRefresh) {
					isRefresh = false;
					list.clear();
					pageIndex = 1;
				}
				list.addAll(t.list);
				if (list != null) {
					adapter.notifyDataSetChanged();
				}
				isBusy = false;
				mSwipeLayout.setRefreshing(false);
			}

			@Override
			public void onStart() {
				// Shows the spinner for every request, including scroll-triggered page loads, not
				// only pull-to-refresh.
				mSwipeLayout.setRefreshing(true);
				isBusy = true;
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				// For example, if the request for page 3 fails, pageIndex drops back to 2 and the
				// next scroll to the end asks for page 3 again; page 1 is never lowered.
				if (pageIndex > 1) {
					pageIndex = pageIndex - 1;
				}
				isBusy = false;
				mSwipeLayout.setRefreshing(false);
				Utils.toastShow(mTabActivity, errorModel.getMsg());
			}
		};
		// The first load is treated as a refresh, so the list starts from page 1 with nothing
		// appended.
		isRefresh = true;
		pageIndex = 1;
		getImgUrl(pageIndex);
	}

	/**
	 * Sends pageI with the fixed pageSize of 10; the result always goes to the shared callback,
	 * which decides between append and replace.
	 */
	private void getImgUrl(int pageI) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "myCollect");
		params.addQueryStringParameter("token", um.getUser_token());
		params.addQueryStringParameter("pageSize", pageSize + "");
		params.addQueryStringParameter("pageIndex", pageI + "");
		protocol.getData(HttpRequest.HttpMethod.POST, "http://api.shop.example/soap/profit.php", params,
				callback);
	}

	/**
	 * There is no isBusy check here, so a pull-to-refresh is sent even while a page load is
	 * pending.
	 */
	@Override
	public void onRefresh() {
		isRefresh = true;
		pageIndex = 1;
		getImgUrl(pageIndex);
	}

	@Override
	public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// load the next page once the last item is visible
		if (!isBusy) {
			// With 10 items loaded, last visible position 9 equals count minus 1, so page 2 is
			// requested. The count check skips an empty grid, whose count minus 1 would be -1.
			if (mGridView.getCount() > 0 && mGridView.getLastVisiblePosition() == mGridView.getCount() - 1) {
				pageIndex = pageIndex + 1;
				getImgUrl(pageIndex);
			}
		}

	}

	class MyCollectionAdapter extends BaseAdapter {
		LayoutInflater inflater;
		private List<MyCollectionModel> mItems;
		private Context mContext;

		public MyCollectionAdapter(Context c, List<MyCollectionModel> mItems) {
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
		public MyCollectionModel getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Views are recycled: a new view gets a ViewHolder stored as its tag, and a reused view
		 * gets its holder back from that tag.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.custom_new_item, null);
				vh = new ViewHolder(convertView);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			String title = mItems.get(position).getSuit_name();
			vh.title.setText(title);
			vh.price.setText("￥" + mItems.get(position).getPrice());

			// An xj value of "1" or "2" selects one of two badge drawables.
			if ("1".equals(mItems.get(position).getXj())) {
				vh.xj.setBackgroundResource(R.drawable.xiajia);
			} else if ("2".equals(mItems.get(position).getXj())) {
				vh.xj.setBackgroundResource(R.drawable.jingqqd);
			} else {
				// Clearing the background matters because a recycled view would otherwise keep the
				// previous item's badge.
				vh.xj.setBackgroundDrawable(null);
			}

			if (!Utils.isNull(mItems.get(position).getWoman_price())) {
				// Measuring with UNSPECIFIED gives the price text its natural width even before
				// layout, when getWidth may still be 0.
				vh.price.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				vh.woman_price.setVisibility(View.VISIBLE);
				vh.line.setVisibility(View.VISIBLE);
				vh.woman_price.setText("￥"
						+ mItems.get(position).getWoman_price());
				UtilsLog.i("sssssssssss",
						vh.price.getMeasuredWidth() + "xxx"
								+ vh.price.getWidth());
				// The line is made as wide as the measured price text and Utils.dip2px(mContext,
				// 1) pixels tall, then centered. A price measuring 120px gets a 120px-wide line.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						vh.price.getMeasuredWidth(),
						Utils.dip2px(mContext, 1));
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				vh.line.setLayoutParams(params);
			} else {
				// Both views are hidden again because a recycled view may have shown them for an
				// earlier item.
				vh.woman_price.setVisibility(View.GONE);
				vh.line.setVisibility(View.GONE);
			}
			bitmapU.display(vh.titlephoto, mItems.get(position).getImage());
			return convertView;
		}

	}

	/**
	 * Used only as a view tag by the BaseAdapter above. The RecyclerView.ViewHolder base just
	 * keeps the item view passed to super.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {

		TextView title;

		ImageView titlephoto;

		TextView price;

		RelativeLayout rl;

		TextView xj;

		TextView woman_price;

		TextView line;

		public ViewHolder(View convertView) {
			super(convertView);
			title = (TextView) convertView.findViewById(R.id.title);
			titlephoto = (ImageView) convertView.findViewById(R.id.titlephoto);
			price = (TextView) convertView.findViewById(R.id.price);
			rl = (RelativeLayout) convertView.findViewById(R.id.ll_tab);
			xj = (TextView) convertView.findViewById(R.id.xj);
			woman_price = (TextView) convertView
					.findViewById(R.id.woman_price);
			line = (TextView) convertView.findViewById(R.id.line);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only items for which Utils.isNull reports an empty xj value open the detail page.
		// Tapping any other item does nothing.
		if (Utils.isNull(list.get(position).getXj())) {
			String productid = list.get(position).getId();
			String title = list.get(position).getSuit_name();
			Bundle b = new Bundle();
			b.putString("id", productid);
			b.putString("title", title);
			b.putString("woman_price", list.get(position).getWoman_price());
			ProductDetailFragment2 td = new ProductDetailFragment2();
			td.setArguments(b);
			mTabActivity.changeFragment(td);
		}
	}

}
