/*
 * Shows the signed-in user's paged fabric order history in a swipe-to-refresh list and lets each
 * row's actions change an order's state on the server. Pages are requested through getFabriData
 * into uppcb, which appends them to fblist, drops entries with repeated order ids and refreshes
 * the adapter. Row actions reach MyHandler as messages: code 2 opens the fabric change screen, and
 * code 1 stores Operation and orderid, shows a confirmation dialog, then calls setStatus. The
 * irscallback success handler reads those two fields to patch the matching row, so they must be
 * set before the request is sent.
 */
package com.obraro.cotte.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.adapter.FabricsHistoryAdapter;
import com.obraro.cotte.http.GetFabricHistoryProtocol;
import com.obraro.cotte.http.SimpleProtocol;
import com.obraro.cotte.http.callback.FragmentCallback;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.FabricHistoryModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.view.CustomDialog3;
import com.haarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class FabricsHistoryFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, AliTailorClientConstants,
		SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, OnDismissCallback {
	private FabricsHistoryAdapter adapter;
	private MainTabsActivity mTabActivity;
	private ListView listView;
	private TextView toast;
	/**
	 * 1-based page number sent with each list request; onRefresh resets it and
	 * onScrollStateChanged advances it.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * True from a list request's onStart until its success or failure, so scrolling cannot start a
	 * second page load meanwhile.
	 */
	private boolean isBusy = false;
	/**
	 * Set by onRefresh so that the next successful list response clears the old rows before adding
	 * the new ones.
	 */
	private boolean isRefresh = false;
	private SwipeRefreshLayout mSwipeLayout;
	private List<FabricHistoryModel> fblist;
	private GetFabricHistoryProtocol upp;
	private IResponseCallback<DataSourceModel<FabricHistoryModel>> uppcb;
	private MyHandler mh;
	private SimpleProtocol sp;
	private IResponseCallback<String> irscallback;
	CustomDialog3 dialog;
	/**
	 * Operation and orderid are written in MyHandler before the confirmation dialog and read in
	 * irscallback.onSuccess to find and update the affected row.
	 */
	private String Operation = "";// cancel, finished, return, cancelrefund
	private String orderid = "";
	/**
	 * These four values are sent as the opt parameter and also compared in exitdialog and
	 * irscallback to pick the prompt and the new row status.
	 */
	private final String cancel = "cancel";
	private final String finished = "finished";
	private final String cancelrefund = "cancelrefund";
	private final String returned = "return";
	private int screenWidth = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		mTabActivity = (MainTabsActivity) getActivity();
		fblist = new ArrayList<FabricHistoryModel>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fabrics_history, null);
		mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM,
				getString(R.string.fabrics_history),
				FabricsHistoryFragment.this);
		mh = new MyHandler();
		DisplayMetrics dm = new DisplayMetrics();
		mTabActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The screen width in pixels is handed to the adapter constructor below.
		screenWidth = dm.widthPixels;
		initViews(v);
		initData();
		return v;
	}

	private void initViews(View v) {
		listView = (ListView) v.findViewById(R.id.listview);
		mSwipeLayout = (SwipeRefreshLayout) v
				.findViewById(R.id.swipe_container);
		toast = (TextView) v.findViewById(R.id.toast);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_orange_light,
				android.R.color.holo_orange_dark,
				android.R.color.holo_red_light);
		// The adapter gets mh, whose message codes 1 and 2 are handled in MyHandler.
		adapter = new FabricsHistoryAdapter(mTabActivity, fblist, mh,
				screenWidth);
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
				adapter);
		// The animation wrapper is given the list view before it is installed as the list's
		// adapter.
		swingBottomInAnimationAdapter.setAbsListView(listView);
		listView.setAdapter(swingBottomInAnimationAdapter);
		// This anonymous listener handles row taps; the fragment's own onItemClick is not
		// registered on the list.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String productid = fblist.get(position).getId();
				Bundle b = new Bundle();
				b.putString("id", productid);
				FabricDetailFragment td = new FabricDetailFragment();
				td.setArguments(b);
				mTabActivity.changeFragment(td);
			}
		});
		listView.setOnScrollListener(FabricsHistoryFragment.this);
	}

	private void initData() {
		sp = new SimpleProtocol(mTabActivity);
		irscallback = new IResponseCallback<String>() {

			@Override
			public void onSuccess(String response) {
				LoadingD.hideDialog();
				// Finds the row whose order id matches the one stored when the dialog was opened,
				// then applies the state for the stored Operation.
				for (int i = 0; i < fblist.size(); i++) {
					if (fblist.get(i).getOrder_id().equals(orderid)) {
						// A cancel only changes a row whose status is "11"; that row is then taken
						// out of the list entirely.
						if (Operation.equals(cancel)
								&& fblist.get(i).getStatus().equals("11")) {
							fblist.get(i).setStatus("0");
							fblist.get(i).setFormat_status("订单已取消");
							fblist.remove(i);
						} else if (Operation.equals(cancelrefund)) {
							fblist.get(i).setStatus("60");
							fblist.get(i).setFormat_status("已收货");
						} else if (Operation.equals(returned)) {
							fblist.get(i).setStatus("70");
							fblist.get(i).setFormat_status("已退货");
						} else if (Operation.equals(finished)) {
							fblist.get(i).setStatus("40");
							fblist.get(i).setFormat_status("已收货");
						}
					}
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onStart() {
				LoadingD.showDialog(mTabActivity);
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				Utils.toastShow(mTabActivity, errorModel.getMsg());
			}

		};
		upp = new GetFabricHistoryProtocol(mTabActivity);
		uppcb = new IResponseCallback<DataSourceModel<FabricHistoryModel>>() {

			@Override
			public void onStart() {
				// Marks a load in progress so onScrollStateChanged will not queue another request.
				isBusy = true;
				mSwipeLayout.setRefreshing(true);
			}

			@Override
			public void onSuccess(DataSourceModel<FabricHistoryModel> response) {
				// Clearing here rather than in onRefresh keeps the old rows visible until the new
				// first page arrives.
				if (isRefresh) {
					fblist.clear();
					adapter.notifyDataSetChanged();
					isRefresh = false;
				}
				// The size before merging lets the check below skip notifying the adapter when
				// nothing new was added.
				int number = fblist.size();
				if (response.list != null && response.list.size() > 0) {
					toast.setVisibility(View.GONE);
					fblist.addAll(response.list);
					// The method returns the same list it was given, so fblist still refers to the
					// list passed to the adapter constructor.
					fblist = removeDuplicateWithOrder(fblist);
				} else {
					// An empty page shows the toast view even if earlier pages are already listed.
					toast.setVisibility(View.VISIBLE);
				}
				if (fblist != null && fblist.size() != number)
					adapter.notifyDataSetChanged();
				isBusy = false;
				mSwipeLayout.setRefreshing(false);
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				Utils.toastShow(mTabActivity, errorModel.getMsg());
				isBusy = false;
				mSwipeLayout.setRefreshing(false);
			}

		};
		// fblist is created in onCreate, so when the view is rebuilt with rows already loaded, no
		// new request is made.
		if (fblist == null || fblist.size() <= 0) {
			getFabriData();
		}
	}

	/**
	 * Removes entries whose order id repeats an earlier entry, keeping the
	 * first occurrence. The list is modified in place and returned.
	 */
	public static List<FabricHistoryModel> removeDuplicateWithOrder(
			List<FabricHistoryModel> list) {
		// For each earlier entry, later entries are scanned from the end so removals do not shift
		// indexes still to be visited; order ids A, B, A, C, B become A, B, C after i=0 removes
		// index 2 and i=1 removes the last B.
		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = list.size() - 1; j > i; j--) {
				if (list.get(j).getOrder_id()
						.equals(list.get(i).getOrder_id())) {
					list.remove(j);
				}
			}
		}
		return list;
	}

	@Override
	public void onDismiss(AbsListView view, int[] positions) {

	}

	/**
	 * Receives row actions posted through the adapter: what 2 carries a list position in arg1,
	 * what 1 carries an order id in obj and an operation code in arg1.
	 */
	public class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				// change fabric: arg1 is the list position
				int pos = msg.arg1;
				FabricChangeFragment fc = new FabricChangeFragment();
				fc.setFragmentCallback(new FragmentCallback() {

					@Override
					public void call(Bundle b) {
						// When the change screen reports back, the row at the saved position is
						// marked with status "50" and the changed label.
						fblist.get(pos).setStatus("50");
						fblist.get(pos).setFormat_status(
								getResources()
										.getString(R.string.hasechanged));
						adapter.notifyDataSetChanged();
					}
				});
				Bundle b = new Bundle();
				b.putString("id", fblist.get(pos).getId());
				b.putString("order_id", fblist.get(pos).getOrder_id());
				fc.setArguments(b);
				mTabActivity.changeFragment(fc);
				break;

			case 1:
				// order operation: obj is the order id, arg1 the operation code
				String id = (String) msg.obj;
				// Codes 1 to 4 map to cancel, finished, return and cancelrefund.
				int optnumber = msg.arg1;
				String opt = "";
				if (optnumber == 1) {
					opt = cancel;
				} else if (optnumber == 2) {
					opt = finished;
				} else if (optnumber == 3) {
					opt = returned;
				} else if (optnumber == 4) {
					opt = cancelrefund;
				}
				Operation = opt;
				orderid = id;
				exitdialog(id, opt);
				break;

			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A new page is only requested when no load is running and the last row's bottom lines up
		// with the list's bottom.
		if (!isBusy) {
			if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
				View lastItemView = view.getChildAt(view.getChildCount() - 1);
				if (lastItemView != null) {
					if (view.getBottom() == lastItemView.getBottom()) {
						// The page advances only when the list holds exactly full pages: 10 rows
						// on page 1 moves to page 2, while 7 rows requests page 1 again and
						// duplicates are dropped by order id.
						if (fblist.size() == pageIndex * pageSize) {
							pageIndex++;
						}
						getFabriData();
					}
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onRefresh() {
		// Starting again at page 1 with isRefresh set replaces the list on the next success.
		isRefresh = true;
		pageIndex = 1;
		getFabriData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * Posts the current pageIndex and pageSize with the user's token; the response is handled by
	 * uppcb.
	 */
	public void getFabriData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "orderlist");
		params.addQueryStringParameter("pageSize", pageSize + "");
		params.addQueryStringParameter("pageIndex", pageIndex + "");
		params.addQueryStringParameter("token", ((AliApplication) mTabActivity
				.getApplication()).getUserRecord().getUser().getUser_token());
		upp.getData(HttpRequest.HttpMethod.POST, "https://api.shop.example/soap/bookorder.php", params, uppcb);
	}

	/**
	 * Sends the order id and operation string; irscallback shows a loading dialog and patches the
	 * row on success.
	 */
	public void setStatus(String id, String opt) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "operation");
		params.addQueryStringParameter("order_id", id);
		params.addQueryStringParameter("opt", opt);
		params.addQueryStringParameter("token", ((AliApplication) mTabActivity
				.getApplication()).getUserRecord().getUser().getUser_token());
		sp.getData(HttpRequest.HttpMethod.POST, "https://api.shop.example/soap/bookorder.php", params, irscallback);
	}

	protected void exitdialog(final String id, final String opt) {
		final String myid = id;
		final String myopt = opt;
		// Each operation gets its own prompt with the same pair of button labels.
		if (myopt.equals(cancel)) {
			dialog = new CustomDialog3(mTabActivity, "确认取消订单吗？", "取消",
					"确认");
		} else if (myopt.equals(finished)) {
			dialog = new CustomDialog3(mTabActivity, "是否确认收货？", "取消",
					"确认");
		} else if (myopt.equals(returned)) {
			dialog = new CustomDialog3(mTabActivity, "是否确认退货？", "取消",
					"确认");
		} else if (myopt.equals(cancelrefund)) {
			dialog = new CustomDialog3(mTabActivity, "是否取消退换面料？", "取消",
					"确认");
		}
		// The button wired through setConfirmOnClickListener only closes the dialog.
		dialog.setConfirmOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The button wired through setCancelOnClickListener closes the dialog and sends the status
		// change.
		dialog.setCancelOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				setStatus(myid, myopt);
			}
		});
		dialog.show();
	}
}
