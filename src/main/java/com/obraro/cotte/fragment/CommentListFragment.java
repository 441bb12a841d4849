/*
 * Shows a paged list of comments for one item, whose id and category come from the fragment
 * arguments. setRequest posts a getComment request for the current pageIndex and pageSize. The
 * shared callback merges each page into mList, drops entries with duplicate ids while keeping the
 * first, and shows the server's info value in parentheses in the toolbar title. Pull-to-refresh
 * and bottom-of-list scrolling both trigger requests; pageIndex and isRefresh are the state they
 * share with the callback.
 */
package com.obraro.cotte.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;

import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.adapter.CommentAdapter;
import com.obraro.cotte.http.CommentListProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.GoodsCommentModel;
import com.obraro.cotte.model.ProductModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.Utils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;
import java.util.List;

public class CommentListFragment extends BaseFragment implements View.OnClickListener ,AliTailorClientConstants,SwipeRefreshLayout.OnRefreshListener,
		AbsListView.OnScrollListener, SocializeListeners.SnsPostListener {
	private MainTabsActivity parentActivity;
	private ListView mListView;
	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * The same list object is given to the adapter; the reassignment after removing duplicates
	 * keeps this, because removeDuplicateWithOrder returns the list it edits.
	 */
	private List<GoodsCommentModel> mList;
	
	private CommentAdapter mMyCustomersAdapter;
	private ProductModel pm;
	private IResponseCallback<DataSourceModel<GoodsCommentModel>> sharecallback;
	private CommentListProtocol oProtocol;
	private boolean isBusy = false;
	/**
	 * True means the next successful response clears mList before adding. It is set by onRefresh
	 * and by onStart whenever pageIndex is 1.
	 */
	private boolean isRefresh = false;
	
	/**
	 * Pages are numbered from 1, and each request asks for pageSize (20) rows.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	private String id = "";
	private String type ="custom";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentActivity = (MainTabsActivity) getActivity();
		mList = new ArrayList<GoodsCommentModel>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.commentlist, null);
		parentActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM,
				getString(R.string.pdcomment), this);
		// Arguments are required; a missing "type" key makes Bundle.getString return null and
		// replaces the default.
		Bundle b=getArguments();
		this.id=b.getString("id");
		this.type=b.getString("type");
		initView(view);
		initData();
		// The first page is requested as soon as the view is built.
		setRequest(this.id , this.type);
		return view;
	}

	public void initView(View view) {
		mListView = (ListView) view.findViewById(R.id.gv1);
		mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_orange_light,
				android.R.color.holo_orange_dark,
				android.R.color.holo_red_light);
		mMyCustomersAdapter = new CommentAdapter(parentActivity, mList);
		mListView.setAdapter(mMyCustomersAdapter);
		mListView.setOnScrollListener(this);
	}

	public void initData() {
		oProtocol = new CommentListProtocol(parentActivity);
		sharecallback = new IResponseCallback<DataSourceModel<GoodsCommentModel>>() {
			@Override
			public void onSuccess(DataSourceModel<GoodsCommentModel> data) {
				parentActivity
						.updateToolBar(
								MainTabsActivity.TBStyle.NO_BOTTOM,
								getString(R.string.pdcomment)+"("+data.info+")", CommentListFragment.this);
				// The list is cleared when the response arrives, not when the pull starts, so the
				// old rows stay visible while loading.
				if (isRefresh) {
					mList.clear();
					mMyCustomersAdapter.notifyDataSetChanged();
					isRefresh = false;
				}
				// Snapshot of the size, used to tell whether this page added any new rows.
				int number = mList.size();
				if (data.list != null && data.list.size() > 0) {
					mList.addAll(data.list);
					// For example, ids 1 to 20 already shown plus a page of 20 to 39 make 40
					// entries; removing the repeated 20 leaves 39.
					mList = removeDuplicateWithOrder(mList);
				}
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
				// Undoes the page increment made before the request, so the next scroll to the
				// bottom asks for the same page again; page 1 is never decremented.
				if (pageIndex > 1) {
					pageIndex--;
				}
				Utils.toastShow(parentActivity, errorModel.getMsg().toString());
			}

			@Override
			public void onStart() {
				mSwipeLayout.setRefreshing(true);
				// Any page-1 request counts as a refresh, so the first load also clears the list.
				isRefresh = pageIndex == 1;
			}
		};
	}
	
	public void setRequest(String id , String type) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act",
				"getComment");
		params.addQueryStringParameter("pageIndex", pageIndex + "");
		params.addQueryStringParameter("pageSize", pageSize + "");
		params.addQueryStringParameter("pro_id", id);
		params.addQueryStringParameter("cate", type);
		oProtocol.getData(HttpRequest.HttpMethod.POST, "http://api.tailor.example/soap/user.php",
				params, sharecallback);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			// The search button only toggles the soft keyboard.
			InputMethodManager imm = (InputMethodManager)parentActivity.
				getSystemService(Context.INPUT_METHOD_SERVICE);  
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
				break;
			
			
		}
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		pageIndex = 1;
		setRequest(id,type);
	}
	 /**
	  * Keeps the first occurrence of each id and edits the list in place. The inner loop walks
	  * from the end down to i+1, so removals don't shift indexes it has yet to visit. Example: ids
	  * [a,b,a,c,b] become [a,b,c,b] when i is 0, and [a,b,c] when i is 1.
	  */
	 public static List<GoodsCommentModel> removeDuplicateWithOrder(List<GoodsCommentModel> mList2)
	    {
			for (int i = 0; i < mList2.size() - 1; i++) {
				for (int j = mList2.size() - 1; j > i; j--) {
					if (mList2.get(j).getId().equals(mList2.get(i).getId())) {
						mList2.remove(j);
					}
				}
			}
	        return mList2;
	    }

	@Override
	public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads more only when the last row is visible and its bottom lines up with the list's
		// bottom. The row count must also equal pageSize times pageIndex, meaning every page so
		// far came back full. Example: 20 rows on page 1 requests page 2; 35 rows after page 2 is
		// not 40, so paging stops.
		if (!isBusy && mListView.getLastVisiblePosition() == mListView.getCount() - 1) {
			// 判断是否最后一个
				View lastItemView = view.getChildAt(view.getChildCount() - 1);
				if(lastItemView!=null){
					if (view.getBottom() == lastItemView.getBottom()) {
						if (mListView.getCount() == pageSize * pageIndex) {
							// Incremented before the request; onFailure decrements it again.
							pageIndex++;
							setRequest(id,type);
						}
					}
				}
		}
	}

}
