/*
 * Shows a paged list of share records for the product passed in the fragment arguments under
 * "model", loaded from the server. Pulling down reloads page 1, and scrolling to a full last page
 * fetches the next page. Both go through setRequest and the shared sharecallback, which use
 * pageIndex and isRefresh to decide whether to replace or append rows in mList. The adapter is
 * given the Myhandler instance, and a message from it turns a row's invitee into a share request
 * with its own loading-dialog callback.
 */
package com.obraro.cotte.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.adapter.ShareHistoryAdapter;
import com.obraro.cotte.http.ShareProtocol;
import com.obraro.cotte.http.SimpleProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.ProductModel;
import com.obraro.cotte.model.ShareModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;

public class ShareHistoryFragment extends BaseFragment implements View.OnClickListener, AliTailorClientConstants,
		SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener ,SocializeListeners.SnsPostListener{

	private MainTabsActivity parentActivity;

	private ShareHistoryAdapter mMyCustomersAdapter;
	/**
	 * Backing list handed to the adapter. removeDuplicateWithOrder edits and returns this same
	 * instance, so the adapter keeps seeing the current rows.
	 */
	private ArrayList<ShareModel> mList;
	private ShareProtocol oProtocol;
	private IResponseCallback<DataSourceModel<ShareModel>> sharecallback;
	private IResponseCallback<String> scallback;
	private SimpleProtocol sharep;

	private ListView mListView;

	private boolean isBusy = false;
	/**
	 * Tells sharecallback.onSuccess to drop the old rows before adding the new page. It is set by
	 * onRefresh and by onStart whenever page 1 is requested.
	 */
	private boolean isRefresh = false;

	private ProductModel pm;

	/**
	 * The 1-based page sent with each list request. Scrolling raises it, and a failed load lowers
	 * it again.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;

	private SwipeRefreshLayout mSwipeLayout;

	private Myhandler mh;

	private TextView toast;

	private String id = "";
	private int selectposition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentActivity = (MainTabsActivity) getActivity();
		mList = new ArrayList<ShareModel>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
		View view = inflater.inflate(R.layout.sharehistory, null);
		parentActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, getString(R.string.sharehistory), this);
		// The fragment must be created with a serializable ProductModel under "model". Its id is
		// sent with every request made here.
		pm = (ProductModel) getArguments().getSerializable("model");
		id = pm.getId();
		mh = new Myhandler();
		initView(view);
		// initData must run before setRequest, because it creates oProtocol and sharecallback,
		// which setRequest uses.
		initData();
		setRequest();
		return view;
	}

	public void initView(View view) {
		mListView = (ListView) view.findViewById(R.id.customerslv);
		toast = (TextView) view.findViewById(R.id.toast);
		mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_orange_dark,
				android.R.color.holo_red_light);
		mMyCustomersAdapter = new ShareHistoryAdapter(parentActivity, mList, mh);
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
				mMyCustomersAdapter);
		swingBottomInAnimationAdapter.setAbsListView(mListView);
		mListView.setAdapter(swingBottomInAnimationAdapter);
		mListView.setOnScrollListener(this);
	}

	public void initData() {
		oProtocol = new ShareProtocol(parentActivity);
		sharecallback = new IResponseCallback<DataSourceModel<ShareModel>>() {
			@Override
			public void onSuccess(DataSourceModel<ShareModel> model) {
				// A page-1 load replaces the list instead of appending to it, so a refresh does
				// not show stale rows.
				if (isRefresh) {
					mList.clear();
					mMyCustomersAdapter.notifyDataSetChanged();
					isRefresh = false;
				}
				// The size is taken after any clearing, so the check below compares against the
				// rows that remain.
				int number = mList.size();
				if (model.list != null && model.list.size() > 0) {
					toast.setVisibility(View.GONE);
					mList.addAll(model.list);
					// Rows with an id already in the list are dropped, keeping the first copy.
					mList = removeDuplicateWithOrder(mList);

				} else {
					toast.setVisibility(View.VISIBLE);
				}

				// The adapter is only told when the row count changed. For example, if 20 rows are
				// shown and the new page brings 20 rows that are all duplicates, the size stays 20
				// and no notify happens.
				if (mList != null && mList.size() != number) {
					mMyCustomersAdapter.notifyDataSetChanged();
				}

				mSwipeLayout.setRefreshing(false);

				isRefresh = false;
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				mSwipeLayout.setRefreshing(false);
				isRefresh = false;
				// The page is rolled back so the next scroll asks for the same page again. For
				// example, if a request for page 3 fails, pageIndex goes back to 2.
				if (pageIndex > 1) {
					pageIndex--;
				}
				Utils.toastShow(parentActivity, errorModel.getMsg().toString());
			}

			@Override
			public void onStart() {
				mSwipeLayout.setRefreshing(true);
				// The first load from onCreateView also has pageIndex 1, so it goes down the
				// clearing path as well.
				isRefresh = pageIndex == 1;
			}
		};

		sharep = new SimpleProtocol(parentActivity);
		scallback = new IResponseCallback<String>() {

			@Override
			public void onSuccess(String amodel) {
				LoadingD.hideDialog();
				Utils.toastShow(mTabsActivity, "作品分享成功");
			}

			@Override
			public void onStart() {
				LoadingD.showDialog(parentActivity);
			}

			@Override
			public void onFailure(ErrorModel amodel) {
				LoadingD.hideDialog();
				Utils.toastShow(mTabsActivity, amodel.getMsg());
			}
		};
	}

	public void setRequest() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "shareRecord");
		params.addQueryStringParameter("pageIndex", pageIndex + "");
		params.addQueryStringParameter("pageSize", pageSize + "");
		params.addQueryStringParameter("id", id + "");
		params.addQueryStringParameter("token", ((AliApplication) mTabsActivity.getApplication()).getUserRecord()
				.getUser().getUser_token());
		oProtocol.getData(HttpRequest.HttpMethod.POST, "https://api.shop.example/soap/work.php", params, sharecallback);
	}
	
	/**
	 * Sends a different act but uses the same callback and pageIndex, so its results replace or
	 * extend mList exactly as a normal page load would.
	 */
	public void SearchRequest(String search) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "searchCus");
		params.addQueryStringParameter("pageIndex", pageIndex + "");
		params.addQueryStringParameter("pageSize", pageSize + "");
		params.addQueryStringParameter("work_id", id + "");
		params.addQueryStringParameter("conditions", search);
		params.addQueryStringParameter("token", ((AliApplication) parentActivity.getApplication()).getUserRecord()
				.getUser().getUser_token());
		oProtocol.getData(HttpRequest.HttpMethod.POST, "https://api.shop.example/soap/work.php", params, sharecallback);
	}
	
	/**
	 * Shares the current work with one customer. Its result only shows a message and does not
	 * change the list.
	 */
	public void ShareRequest(String cusid) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "shareWork");
		params.addQueryStringParameter("work_id", id + "");
		params.addQueryStringParameter("cus_id", cusid);
		params.addQueryStringParameter("token", ((AliApplication) parentActivity.getApplication()).getUserRecord()
				.getUser().getUser_token());
		sharep.getData(HttpRequest.HttpMethod.POST, "https://api.shop.example/soap/work.php", params, scallback);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			InputMethodManager imm = (InputMethodManager) parentActivity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The search control only toggles the soft keyboard here and sends no request.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 最后一个item完整可见，且列表数量等于已请求的数据量时，读取下一页
		if (!isBusy && mListView.getLastVisiblePosition() == mListView.getCount() - 1) {
			View v = view.getChildAt(view.getChildCount() - 1);
			// The row count equals pageSize * pageIndex only when every page so far was full. For
			// example, 20 rows on page 1 leads to a request for page 2, while a last page of 15
			// rows gives 35 ≠ 40, so paging stops.
			if (v != null && view.getBottom() == v.getBottom() && mListView.getCount() == pageSize * pageIndex) {
				pageIndex++;
				setRequest();
			}
		}
	}

	@Override
	public void onRefresh() {
		// pageIndex is reset before the request, so onStart sees page 1 and the old rows are
		// cleared on success.
		isRefresh = true;
		pageIndex = 1;
		setRequest();
	}

	/**
	 * Removes later entries whose id equals an earlier one, in place, keeping the original order.
	 * The inner loop runs from the end, so a removal never shifts an index that has not been
	 * checked yet. For example, ids [a,b,a,c,b]: i=0 removes the a at index 2, giving [a,b,c,b];
	 * i=1 removes the last b, giving [a,b,c].
	 */
	public static ArrayList<ShareModel> removeDuplicateWithOrder(ArrayList<ShareModel> list) {
		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = list.size() - 1; j > i; j--) {
				if (list.get(j).getId().equals(list.get(i).getId())) {
					list.remove(j);
				}
			}
		}
		return list;
	}

	/**
	 * A message with what 1 carries a row position in arg1. The invitee of that row in mList is
	 * used as the customer id for ShareRequest.
	 */
	public class Myhandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				selectposition = msg.arg1;
				String cus_id = mList.get(selectposition).getInvitee();
				ShareRequest(cus_id);
				break;
			}
		}
	}

	@Override
	public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
	}

}
