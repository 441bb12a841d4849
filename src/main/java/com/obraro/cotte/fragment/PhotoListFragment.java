/*
 * Shows one photo entry picked by the "id" argument: a gallery of its images with indicator dots,
 * a status label, and a paged comment list with a box for posting new comments. Three protocol
 * objects each POST an "act" parameter, the id and the user token to one endpoint. Their callbacks
 * update the views: the detail callback fills the gallery and dots, the comment callback appends
 * or replaces pages, and the commit callback clears the input and reloads page 1. A Handler
 * re-fetches the detail every 50 seconds until the view is destroyed. The flags isBusy and
 * topbeasy stop a second comment or detail request from starting while one is pending.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.adapter.CommentAapter;
import com.obraro.cotte.http.CommentCommitProtocol;
import com.obraro.cotte.http.PhotoCommentProtocol;
import com.obraro.cotte.http.PhotoDetialProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.CommentModel;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.PhotoDetialModel;
import com.obraro.cotte.photo.TouchImageActivity;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.view.MyListView;
import com.obraro.cotte.view.ScrollBottomScrollView;
import com.haarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class PhotoListFragment extends BaseFragment implements
		AliTailorClientConstants, AdapterView.OnItemClickListener, OnDismissCallback,
		AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Set in onAttach. The cast means this fragment only works inside a MainTabsActivity, which
	 * also serves as the Context for protocols, toasts and adapters.
	 */
	private MainTabsActivity mTabActivity;

	/**
	 * 是否忙，防止滚动时多次加载
	 */
	private boolean isBusy = false;// 是否正在刷新
	/**
	 * When true, the next successful comment response clears commentlist before adding to it, so
	 * the list restarts from page 1 instead of appending.
	 */
	private boolean isRefresh = false;

	private TextView sure;

	/**
	 * 跟随列表滚动顶部刷新
	 */
	private SwipeRefreshLayout mSwipeLayout;

	/**
	 * 评论list
	 */
	private MyListView listview;
	/**
	 * 用来显示点数的
	 */
	private List<ImageView> pointlist;

	/**
	 * Nine dots, so the photo count and gallery positions must stay below nine for the pointlist
	 * indexing in the detail callback and the selection listener.
	 */
	private int[] pointid = new int[] { R.id.point1, R.id.point2, R.id.point3,
			R.id.point4, R.id.point5, R.id.point6, R.id.point7, R.id.point8,
			R.id.point9 };

	/**
	 * pageIndex is 1-based. It is raised before each next-page request and stepped back on an
	 * empty or failed page. count holds the photo count from the detail.
	 */
	private int pageSize = 20;
	private int pageIndex = 1;
	private int count = 0;

	private PhotoDetialProtocol upp;
	private IResponseCallback<DataSourceModel<PhotoDetialModel>> uppcb;
	/**
	 * True between the detail onStart and its success or failure. While it is set, onRefresh skips
	 * getData, so timer and swipe requests do not stack.
	 */
	private boolean topbeasy = false;
	private int id;

	private timeHandler th;
	/**
	 * Refresh period in milliseconds: 50000 ms is 50 seconds.
	 */
	private long time = 50000;
	/**
	 * what 1 calls onRefresh and requeues itself, forming a repeating loop. what 2 removes queued
	 * 1 messages, which ends the loop. It is created in onCreateView, so it handles messages on
	 * the UI thread.
	 */
	private class timeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				onRefresh();
				sendEmptyMessageDelayed(1, time);
				break;
			case 2:
				removeMessages(1);
				break;
			}
		}
	}

	private PhotoCommentProtocol commentupp;

	private List<CommentModel> commentlist;

	private CommentAapter comadp;

	private IResponseCallback<DataSourceModel<CommentModel>> commentcb;

	private CommentCommitProtocol commitupp;

	private IResponseCallback<DataSourceModel> commituppcb;

	private PhotoDetialModel pd;

	private Gallery mygallery;
	private ImageAdapter imgadapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mTabActivity = (MainTabsActivity) activity;
	}

	private ScrollBottomScrollView myscrollvew;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.photolist, null, false);
		mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.refresh_root);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_orange_light,
				android.R.color.holo_orange_dark,
				android.R.color.holo_red_light);
		// Starts disabled. The scroll view listeners enable it only when the scroll view reports
		// its top and disable it on any other scroll.
		mSwipeLayout.setEnabled(false);
		mSwipeLayout.setRefreshing(false);

		pointlist = new ArrayList<ImageView>();
		// Dots are collected in pointid order, so index i of pointlist matches gallery position i.
		for (int i = 0; i < pointid.length; i++) {
			ImageView img = (ImageView) v.findViewById(pointid[i]);
			pointlist.add(img);
		}
		edtwords = (EditText) v.findViewById(R.id.customwords);
		commit = (Button) v.findViewById(R.id.commit);
		myscrollvew = (ScrollBottomScrollView) v
				.findViewById(R.id.myscrollview);
		sure = (TextView) v.findViewById(R.id.sure);

		// The message is queued rather than handled now, so its onRefresh runs after initData has
		// created upp and uppcb. Because initData already calls getData, this one is skipped if
		// topbeasy is set by then.
		th = new timeHandler();
		Message msg = new Message();
		msg.what = 1;
		th.sendMessage(msg);

		myscrollvew.setScrollBottomListener(new ScrollBottomScrollView.ScrollBottomListener() {

			@Override
			public void scrollBottom() {
				mSwipeLayout.setEnabled(false);
				// Needs at least one loaded comment, so the first page has to come from the
				// initial getCommentData call.
				if (!isBusy && listview.getCount() > 0) {
					pageIndex++;
					getCommentData();
				}
			}
		});
		myscrollvew.setScrollTopListener(new ScrollBottomScrollView.ScrollTopListener() {

			@Override
			public void scrollTop() {
				mSwipeLayout.setEnabled(true);
			}
		});
		myscrollvew.setScrollListener(new ScrollBottomScrollView.ScrollListener() {

			@Override
			public void scroll() {
				mSwipeLayout.setEnabled(false);
			}
		});
		commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				content = edtwords.getText().toString();
				// Only empty input is rejected with a toast and a refocus; whitespace-only text is
				// still posted.
				if (content == null || content.equals("")) {
					Utils.toastShow(mTabActivity,
							getResources().getString(R.string.commitnull));
					edtwords.requestFocus();
				} else {
					getCommitData(content);
				}
			}
		});

		mygallery = (Gallery) v.findViewById(R.id.mygallery);
		mygallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// All dots are reset and then the selected one is highlighted; selecting position
				// 2 highlights point3.
				setdefault(pointlist);
				pointlist.get(position).setImageResource(R.drawable.pointfocus);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		mygallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), TouchImageActivity.class);
				// The viewer gets the full url list and the tapped index. pd comes from the detail
				// callback that filled the gallery. The cast needs getUrllist to return an
				// ArrayList at runtime.
				intent.putStringArrayListExtra("urls",
						(ArrayList<String>) pd.getUrllist());
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});
		listview = (MyListView) v.findViewById(R.id.words);
		// Bundle.getInt returns 0 when the "id" key is absent.
		id = getArguments().getInt("id");
		mTabActivity.updateToolBar(
				MainTabsActivity.TBStyle.BACK_FRAGMENT,
				getResources().getString(R.string.photolist),
				PhotoListFragment.this);

		commentlist = new ArrayList<CommentModel>();
		// The adapter wraps commentlist itself, so the callbacks' changes to the list appear after
		// notifyDataSetChanged.
		comadp = new CommentAapter(mTabActivity, commentlist);
		listview.setAdapter(comadp);
		listview.setOnScrollListener(this);
		initData();
		getCommentData();
		return v;
	}

	/**
	 * Builds the three protocol and callback pairs, then starts the first detail request. It must
	 * run before getCommentData, which uses commentupp and commentcb.
	 */
	private void initData() {
		commitupp = new CommentCommitProtocol(mTabActivity);
		commituppcb = new IResponseCallback<DataSourceModel>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(DataSourceModel t) {
				Utils.toastShow(mTabActivity, t.info);
				edtwords.setText(null);
				// Setting isRefresh and resetting pageIndex to 1 makes the following load replace
				// the list with a fresh first page.
				isRefresh = true;
				pageIndex = 1;
				getCommentData();
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				Utils.toastShow(mTabActivity, errorModel.getMsg());
			}
		};
		commentupp = new PhotoCommentProtocol(mTabActivity);
		commentcb = new IResponseCallback<DataSourceModel<CommentModel>>() {

			@Override
			public void onStart() {
				isBusy = true;
			}

			@Override
			public void onSuccess(DataSourceModel<CommentModel> t) {
				if (t.list == null || t.list.size() == 0) {
					// An empty page undoes the increment that requested it, clamped at 1. With
					// pageIndex 3 and no results it returns to 2, so the next bottom scroll asks
					// for page 3 again.
					pageIndex = pageIndex > 1 ? pageIndex - 1 : 1;
				}
				// The list is cleared only once a response arrives, so the old comments stay
				// visible while a reload runs.
				if (isRefresh) {
					commentlist.clear();
					isRefresh = false;
				}
				if (t.list != null && t.list.size() > 0) {
					commentlist.addAll(t.list);

				}
				if (commentlist != null) {
					comadp.notifyDataSetChanged();

				}
				isBusy = false;
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				isBusy = false;
				// Same step-back as an empty page, so the failed page is requested again on the
				// next scroll.
				pageIndex = pageIndex > 1 ? pageIndex - 1 : 1;
				Utils.toastShow(mTabActivity, errorModel.getMsg());
			}
		};

		upp = new PhotoDetialProtocol(mTabActivity);

		uppcb = new IResponseCallback<DataSourceModel<PhotoDetialModel>>() {
			@Override
			public void onStart() {
				topbeasy = true;
				mSwipeLayout.setRefreshing(true);
			}

			@Override
			public void onSuccess(DataSourceModel<PhotoDetialModel> t) {
				pd = t.temp;
				if (pd != null) {
					count = pd.getCount();
					// Shows the first count dots. count must be at most nine, the size of
					// pointlist.
					for (int i = 0; i < count; i++) {
						pointlist.get(i).setVisibility(View.VISIBLE);
					}
					String suretxt = "";
					// Status 0, 1 and 2 map to strings; any other value leaves the label empty.
					if (pd.getStatus() == 0) {
						suretxt = getResources().getString(R.string.noverify1);
					} else if (pd.getStatus() == 1) {
						suretxt = getResources().getString(R.string.isok);
					} else if (pd.getStatus() == 2) {
						suretxt = getResources().getString(R.string.dissatisfy);
					}
					sure.setText(suretxt);
					pd.getPay_url();
					// A new adapter is built on every successful detail load, including each timed
					// refresh.
					imgadapter = new ImageAdapter(mTabActivity, pd.getUrllist());
					mygallery.setAdapter(imgadapter);
					imgadapter.notifyDataSetChanged();
				}
				if (topbeasy) {
					topbeasy = false;
				}
				// Ends the spinner for both swipe-triggered and timer-triggered loads.
				mSwipeLayout.setRefreshing(false);
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				topbeasy = false;
				mSwipeLayout.setRefreshing(false);
				Utils.toastShow(mTabActivity, errorModel.getMsg());
			}
		};
		getData();
	}

	@Override
	public void outMethod(Object object, MethodType methodType) {
		super.outMethod(object, methodType);
		if (methodType == MethodType.searchbyItem) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("act", "getCustomeCate");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides any loading dialog when the fragment leaves the foreground.
		LoadingD.hideDialog();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "jipai_info");
		params.addQueryStringParameter("id", id + "");
		// The token is read from the application's user record, which must hold a logged-in user.
		params.addQueryStringParameter("token",
				((AliApplication) mTabActivity.getApplication()).getUserRecord()
						.getUser().getUser_token());
		// Detail, comment list and comment submit all post to this endpoint and differ only in
		// "act" and extra fields.
		upp.getData(HttpRequest.HttpMethod.POST, "https://api.tailor-club.example/soap/club.php", params, uppcb);
	}

	private EditText edtwords;

	private Button commit;

	private String content;

	private void getCommentData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "comment_list");
		params.addQueryStringParameter("id", id + "");
		params.addQueryStringParameter("pageSize", pageSize + "");
		// Sends pageIndex as it stands. Callers raise it before calling and the callbacks lower it
		// on an empty page or failure.
		params.addQueryStringParameter("pageIndex", pageIndex + "");
		params.addQueryStringParameter("token",
				((AliApplication) mTabActivity.getApplication()).getUserRecord()
						.getUser().getUser_token());
		commentupp.getData(HttpRequest.HttpMethod.POST, "https://api.tailor-club.example/soap/club.php",
				params, commentcb);
	}

	private void getCommitData(String content) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "subComment");
		params.addQueryStringParameter("id", id + "");
		params.addQueryStringParameter("content", content);
		params.addQueryStringParameter("token",
				((AliApplication) mTabActivity.getApplication()).getUserRecord()
						.getUser().getUser_token());
		commitupp.getData(HttpRequest.HttpMethod.POST, "https://api.tailor-club.example/soap/club.php", params,
				commituppcb);
	}

	@Override
	public void onDismiss(AbsListView arg0, int[] arg1) {

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// what 2 stops the timer loop so no refresh is triggered after the view is gone.
		th.sendEmptyMessage(2);
		LoadingD.hideDialog();
		uppcb = null;

	}

	@Override
	public void onRefresh() {
		// Called by both the swipe gesture and the timer. It reloads only the photo detail, not
		// the comments.
		if (!topbeasy) {
			getData();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any scroll state change with the last row visible loads the next page. It shares isBusy
		// and pageIndex with the scroll view's bottom listener.
		if (!isBusy && listview.getCount() > 0
				&& (listview.getLastVisiblePosition() == listview.getCount() - 1)) {
			pageIndex++;
			getCommentData();
		}
	}

	/**
	 * Measures every row unconstrained and sums the heights plus the dividers between rows. Three
	 * 100px rows with a 1px divider give 302px.
	 */
	public void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) {
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(View.MeasureSpec.UNSPECIFIED,
						View.MeasureSpec.UNSPECIFIED);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		}
	}

	private void setdefault(List<ImageView> list) {
		// Puts every dot back to the default drawable before one is highlighted.
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setImageResource(R.drawable.pointdefault);
		}
	}

	// 图片适配器
	class ImageAdapter extends BaseAdapter {
		private Integer[] imageInteger = new Integer[0];
		private Context context;
		BitmapUtils utils;

		private List<String> urllist;

		public ImageAdapter(Context c, List<String> urllist) {
			context = c;
			this.urllist = urllist;
			// Image loading uses the IMAGE_CACHE constant from AliTailorClientConstants.
			utils = new BitmapUtils(mTabActivity, IMAGE_CACHE);
		}

		// 返回列表中图片的数目
		@Override
		public int getCount() {
			// The gallery size equals the url count, so urllist must be non-null.
			return urllist.size();
		}

		@Override
		public Object getItem(int position) {
			// Items are identified by position only.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {// 返回一个view对象
			ImageView imageView;

			// A new ImageView is created on every call and convertView is ignored.
			imageView = new ImageView(context);

			String url = urllist.get(position);
			// Loading is skipped for null or the literal text "null", which leaves an empty view.
			if (url != null && !url.equals("null")) {
				utils.configDefaultLoadingImage(R.drawable.banner_temp);
				utils.configDefaultLoadFailedImage(R.drawable.banner_temp);
				utils.display(imageView, url);
			}
			imageView.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.MATCH_PARENT,
					Gallery.LayoutParams.WRAP_CONTENT));

			return imageView;
		}
	}
}
