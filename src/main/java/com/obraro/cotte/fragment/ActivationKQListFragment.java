/*
 * Shows the user's activation records: view creation builds the list and a shared callback, then
 * posts act=kuka_info with the user token. The callback swaps the server's list into listData and
 * refreshes MyAdapter, which the ListView reaches through a bottom swing-in animation wrapper.
 * Pull to refresh clears the shown rows and repeats the same request. The scroll, dismiss and
 * click callbacks required by the implemented interfaces do nothing.
 */
package com.obraro.cotte.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.GetActivationKQListProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.TeQuanModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.haarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * description：酷卡列表
 */

public class ActivationKQListFragment extends BaseFragment implements
		View.OnClickListener, AliTailorClientConstants, AbsListView.OnScrollListener,
		OnDismissCallback, SwipeRefreshLayout.OnRefreshListener {

	private MainTabsActivity mTabActivity;
	private ListView listview;
	private MyAdapter adapter;
	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * Starts empty, but onSuccess replaces the reference with the server's list, which may be
	 * null, so getCount and onRefresh both guard for null.
	 */
	private List<TeQuanModel> listData = new ArrayList<TeQuanModel>();

	private GetActivationKQListProtocol kqpro;
	private IResponseCallback<DataSourceModel<TeQuanModel>> kqprocp;

	private boolean isRefresh = false;// 刷新标志
	private boolean isBusy = false;
	private int pageIndex = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		mTabActivity = (MainTabsActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fra_activation_kq_list, null);
		mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, "酷卡记录", this);
		initView(view);
		initData();
		// getData needs kqpro and kqprocp from initData, so this order must stay; the load repeats
		// whenever the view is created again.
		getData();
		return view;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		// the last response may have left the list null
		if (listData != null) {
			// Clearing first empties the screen while the new request is pending, instead of
			// showing old rows until the reply.
			listData.clear();
			adapter.notifyDataSetChanged();
		}
		getData();
	}

	private void initView(View v) {
		listview = (ListView) v.findViewById(R.id.listview);
		mSwipeLayout = (SwipeRefreshLayout) v
				.findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_orange_light,
				android.R.color.holo_orange_dark,
				android.R.color.holo_red_light);
		adapter = new MyAdapter();
		// Rows animate in from the bottom through this wrapper, which is given the ListView with
		// setAbsListView before being set as its adapter.
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
				adapter);
		swingBottomInAnimationAdapter.setAbsListView(listview);
		listview.setAdapter(swingBottomInAnimationAdapter);
		listview.setOnScrollListener(this);
	}

	private void initData() {
		kqpro = new GetActivationKQListProtocol(mTabActivity);
		kqprocp = new IResponseCallback<DataSourceModel<TeQuanModel>>() {

			@Override
			public void onSuccess(DataSourceModel<TeQuanModel> t) {
				LoadingD.hideDialog();
				// Stops the pull-to-refresh spinner; on the first load none is showing and the
				// call changes nothing.
				mSwipeLayout.setRefreshing(false);
				// The whole list is replaced, not appended to, so each reply shows only what the
				// server sent this time.
				listData = t.list;
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onStart() {
				LoadingD.showDialog(mTabActivity);
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				// On failure listData is left alone, so rows from an earlier load stay visible
				// unless onRefresh has just cleared them.
				mSwipeLayout.setRefreshing(false);
				Utils.toastShow(mTabActivity, errorModel.getMsg());
			}
		};
	}

	private void getData() {
		RequestParams params = new RequestParams();
		// kuka_info reads the activation records; ActivationKQFragment sends kuka to the same URL
		// to activate a code.
		params.addQueryStringParameter("act", "kuka_info");
		params.addQueryStringParameter("token",
				((AliApplication) mTabActivity.getApplication())
						.getUserRecord().getUser().getUser_token());
		kqpro.getData(HttpRequest.HttpMethod.POST, "http://api.tailor.example/soap/user.php", params, kqprocp);
	}

	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// A null list from the server counts as zero rows, so the ListView shows nothing
			// instead of failing.
			return listData == null ? 0 : listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id, since the records carry no id used here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Only a new row inflates the layout and looks up its four TextViews; a recycled row
			// reuses the holder stored in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mTabActivity,
						R.layout.item_activation_kq_list, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_number = (TextView) convertView
						.findViewById(R.id.tv_number);
				holder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder.tv_status = (TextView) convertView
						.findViewById(R.id.tv_status);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			TeQuanModel tq = listData.get(position);
			// Concatenating with "" makes any value a String, so a null name shows as the text
			// "null".
			holder.tv_name.setText(""+tq.getCate_name());
			holder.tv_number.setText("编号：" + tq.getSn());
			// The price label shows work_num after a currency sign.
			holder.tv_price.setText("￥" + tq.getWork_num());
			// The status is fixed text, not read from tq, so every listed record shows as
			// activated.
			holder.tv_status.setText("已激活");

			return convertView;
		}
	}

	private class ViewHolder {
		TextView tv_name, tv_number, tv_price, tv_status;
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
	}
}
