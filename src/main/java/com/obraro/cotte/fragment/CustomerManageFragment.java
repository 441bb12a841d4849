/*
 * Shows the signed-in user's customers as a list fetched page by page from the server. Each
 * customer is tagged with a pinyin initial, sorted by pinyin, grouped under letter headers and
 * indexed by a side letter bar. getData posts the query. The list callback appends the page to
 * listData, or replaces listData after a refresh. filterData then copies the rows that match the
 * search box into filterDateList, which is the only list the adapter and side bar read. The isBusy
 * flag is shared by refresh, paging and the search watcher so that they do not overlap. A
 * swipe-dismiss records the row in positionL and posts a delete; dapcb removes that customer from
 * both lists once the server succeeds.
 */
package com.obraro.cotte.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.comparator.CustomerListModelPinYinComparator;
import com.obraro.cotte.http.CustomerListProtocol;
import com.obraro.cotte.http.DeleteAddressProtocol;
import com.obraro.cotte.http.callback.FragmentCallback;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.CustomerListModel;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.CharacterParser;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.obraro.cotte.view.NoticeView;
import com.obraro.cotte.view.RoundImageView;
import com.obraro.cotte.view.SideBarView;
import com.haarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.haarman.listviewanimations.itemmanipulation.SwipeDismissAdapter;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// 客户管理
@SuppressLint("ResourceAsColor") public class CustomerManageFragment extends
		BaseFragment implements AliTailorClientConstants, AbsListView.OnScrollListener,
		OnDismissCallback, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
	/**
	 * Taken from getActivity in onCreateView and used for protocols, row inflation and toasts, so
	 * it is null before the view is created.
	 */
	private Activity activity;
	private ListView listView;
	/**
	 * Holds every customer loaded so far, across all pages, in arrival order; filterDateList below
	 * is the sorted, filtered subset that rows, clicks, deletes and the side bar index into.
	 */
	private List<CustomerListModel> listData = new ArrayList<CustomerListModel>();
	private List<CustomerListModel> filterDateList = new ArrayList<CustomerListModel>();
	/**
	 * Sent to the server as the page size, and also used by onScrollStateChanged to guess whether
	 * another page exists.
	 */
	private int pageSize = 20;
	/**
	 * Starts at 1, is reset to 1 by onRefresh and is raised by onScrollStateChanged before each
	 * next-page request.
	 */
	private int pageIndex = 1;
	private CustomerListProtocol customerListProtocol;
	private IResponseCallback<DataSourceModel<CustomerListModel>> callback;
	private MyAdapter adapter;
	private int requestC = 10086;
	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * Set by onRefresh so that the next successful response clears listData before appending.
	 * Without it, a refresh would stack page 1 onto the pages already shown.
	 */
	private boolean isRefresh = false;
	/**
	 * True from request start until success or failure; it blocks a second load and also stops the
	 * search watcher from filtering mid-load.
	 */
	private boolean isBusy = false;
	private NoticeView noticeView;
	private SideBarView sideBar;
	private TextView tvDialog;
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	private EditText etSearch;
	private CustomerListModelPinYinComparator pinYCompara;
	/**
	 * Index in filterDateList of the row being deleted, kept from onDismiss until dapcb.onSuccess
	 * runs.
	 */
	private int positionL = 0;
	private DeleteAddressProtocol dap;
	private IResponseCallback<DataSourceModel<String>> dapcb;
	private RelativeLayout ll_add;
	private TextView tv_add, tv_add1;

	private MainTabsActivity mTabActivity;

	/**
	 * fragment与Activity产生关联是 回调这个方法
	 * 
	 * @param activity
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a MainTabsActivity; any other host throws
		// ClassCastException here.
		this.mTabActivity = (MainTabsActivity) activity;
	}

	/**
	 * fragment创建时 call this method
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置Fragment环境添加Menu.
		setHasOptionsMenu(true);
	}

	/**
	 * 创建fragment布局
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_customermanage, null);
		activity = getActivity();
		// The steps below must run in this order. onRefresh calls getData, which reads etSearch,
		// customerListProtocol and callback, so initViews and initData have to create them first.
		mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM,
				getString(R.string.fragment1_customer), this);
		// init views
		initViews(v);
		// init data
		initData();
		// refresh
		onRefresh();
		return v;
	}
	private void initViews(View v) {
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinYCompara = new CustomerListModelPinYinComparator();
		etSearch = (EditText) v.findViewById(R.id.search_et);
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Edits made while a load is running are not filtered at once; the success
				// callback reruns filterData with the current text, so the skipped edit still
				// takes effect.
				if (!isBusy) {
					isBusy = true;
					filterData(etSearch.getText().toString());
					isBusy = false;
				}
			}
		});
		sideBar = (SideBarView) v.findViewById(R.id.sidrbar);
		tvDialog = (TextView) v.findViewById(R.id.dialog);
		sideBar.setTextView(tvDialog);
		List<String> sideBarList = new ArrayList<String>();
		// On a fresh fragment listData is still empty, so the index starts empty. It is filled
		// only when this view is rebuilt on an instance that already holds data.
		Collections.sort(listData, pinYCompara);
		// 装载右侧索引
		for (int i = 0; i < listData.size(); i++) {
			// A letter is added only at the index where it first appears. For initials A, A, B:
			// i=0 adds A, i=1 is skipped because the first A is at 0, and i=2 adds B, giving [A,
			// B].
			int section = getSectionForPosition(i, listData);
			if (i == getPositionForSection(section, listData)) {
				sideBarList.add(listData.get(i).getNamesortletter());
			}
		}
		sideBar.setB(sideBarList);
		sideBar
				.setOnTouchingLetterChangedListener(new SideBarView.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(String s) {
						// Looks up the touched letter in the visible rows; -1 means no shown
						// customer has that initial, so the list stays where it is.
						int position = getPositionForSection(
								s.charAt(0), filterDateList);
						if (position != -1) {
							listView.setSelection(position);
						}
					}
				});
		listView = (ListView) v.findViewById(R.id.listview);
		// 将SwipeRefreshLayout下拉刷新绑定在listview上
		mSwipeLayout = (SwipeRefreshLayout) v
				.findViewById(R.id.swipe_container);
		// 把右侧索引与SwipeRefreshLayout联系起来
		sideBar.setParentView(mSwipeLayout);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_orange_light,
				android.R.color.holo_orange_dark, android.R.color.holo_red_light);
		// MyAdapter is wrapped by SwipeDismissAdapter, which reports swiped positions to
		// onDismiss, and that is wrapped by the bottom-in animation adapter that the ListView
		// uses.
		adapter = new MyAdapter();
		// 滑动删除 + 底部进入动画
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
				new SwipeDismissAdapter(adapter, this));
		swingBottomInAnimationAdapter.setAbsListView(listView);

		listView.setAdapter(swingBottomInAnimationAdapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes filterDateList because that is what the adapter shows; no
				// header rows are added to this list.
				CustomerDetailsShowFragment cdf = new CustomerDetailsShowFragment();
				Bundle b = new Bundle();
				b.putString("figure_sn",
						filterDateList.get(position).getFigure_sn());
				b.putString("type", filterDateList.get(position).getType());
				b.putString("customer_name", filterDateList.get(position)
						.getCustomer_name());
				cdf.setArguments(b);
				mTabActivity.changeFragment(cdf);
			}
		});
		noticeView = (NoticeView) v.findViewById(R.id.noticeView);
		noticeView.setOnRefreshClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retries with the current pageIndex and does not reset it, so a failed next page
				// is requested again.
				getData();
			}
		});
		if (listData != null && listData.size() > 0) {
			noticeView.setVisibility(View.GONE);
		}
		ll_add = (RelativeLayout) v.findViewById(R.id.ll_add);
		tv_add = (TextView) v.findViewById(R.id.tv_add);
		tv_add1 = (TextView) v.findViewById(R.id.tv_add1);
		tv_add1.setOnClickListener(this);
	}
	/**
	 * Only creates the protocol and callback objects; no request is sent until onRefresh or
	 * getData runs.
	 */
	private void initData() {
		LoadingD.hideDialog();
		customerListProtocol = new CustomerListProtocol(activity);
		callback = new IResponseCallback<DataSourceModel<CustomerListModel>>() {
			@Override
			public void onSuccess(DataSourceModel<CustomerListModel> t) {
				noticeView.setVisibility(View.GONE);
				// The old rows are cleared only when new data arrives, so they stay visible while
				// loading and after a failed refresh.
				if (isRefresh) {
					listData.clear();
					isRefresh = false;
				}
				if (t.list != null && t.list.size() > 0) {
					// The initial is the first pinyin character, upper-cased. A result such as "A"
					// is kept, while a digit or symbol becomes "#". getSelling must return a
					// non-empty string, or substring(0, 1) throws.
					String sortString = "";
					for (CustomerListModel item : t.list) {
						sortString = characterParser.getSelling(
								item.getCustomer_name()).substring(0, 1)
								.toUpperCase();
						if (sortString.matches("[A-Z]")) {
							item.setNamesortletter(sortString.toUpperCase());
						} else {
							item.setNamesortletter("#");
						}
						listData.add(item);
					}
				}
				// The add-customer prompt depends on all loaded customers, not on the search
				// result, so a search that matches nothing does not show it.
				if (listData == null || listData.size() == 0) {
					ll_add.setVisibility(View.VISIBLE);
				} else {
					ll_add.setVisibility(View.GONE);
				}
				// Reapplies the current search to the grown list, which also re-sorts it and
				// rebuilds the side bar.
				filterData(etSearch.getText().toString());
				isBusy = false;
				mSwipeLayout.setRefreshing(false);
				noticeView.hideProgress();
			}
			@Override
			public void onStart() {
				// Setting isBusy here also covers paging, which calls getData without setting the
				// flag itself.
				mSwipeLayout.setRefreshing(true);
				isBusy = true;
			}
			@Override
			public void onFailure(ErrorModel errorModel) {
				// Existing rows are kept on failure. isRefresh stays true, so the next successful
				// load still replaces the list.
				noticeView.showRefresh();
				noticeView.hideProgress();
				noticeView.setVisibility(View.VISIBLE);
				isBusy = false;
				Utils.toastShow(activity, errorModel.getMsg());
				mSwipeLayout.setRefreshing(false);
			}
		};
		dap = new DeleteAddressProtocol(activity);
		dapcb = new IResponseCallback<DataSourceModel<String>>() {
			@Override
			public void onSuccess(DataSourceModel<String> t) {
				// Removes by index from the shown list, then removes the same object from
				// listData, so the two lists stay in step even though their indexes differ under a
				// filter.
				CustomerListModel removed = filterDateList.remove(positionL);
				listData.remove(removed);
				adapter.notifyDataSetChanged();
			}
			@Override
			public void onStart() {
			}
			@Override
			public void onFailure(ErrorModel errorModel) {
				Utils.toastShow(activity, errorModel.getMsg());
				// The customer is not removed; refreshing the adapter rebuilds the rows so the
				// swiped row comes back.
				adapter.notifyDataSetChanged();
			}
		};
	}
	/**
	 * A non-empty search text is also sent as customer_name, so the server narrows the pages and
	 * local filtering runs on top of that.
	 */
	private void getData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "cus_list_new");
		if (etSearch.getText() != null
				&& !"".equals(etSearch.getText().toString())) {
			params.addQueryStringParameter("customer_name",
					"" + etSearch.getText().toString());
		}
		params.addQueryStringParameter("pageSize", "" + pageSize);
		params.addQueryStringParameter("pageIndex", "" + pageIndex);
		// Requires a logged-in user record on the application, since the token is read from it for
		// every request.
		params.addQueryStringParameter(
				"token",
				((AliApplication) activity.getApplication()).getUserRecord()
						.getUser().getUser_token());
		customerListProtocol.getData(HttpRequest.HttpMethod.POST, "https://api.tailor.example/soap/shao.php", params,
				callback);
	}
	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// This is only consulted when firstVisibleItem is 0, where child index and adapter
		// position are the same row.
		View firstView = absListView.getChildAt(firstVisibleItem);
		// Pull-to-refresh is enabled only when the list is at its very top, so a downward swipe
		// mid-list scrolls instead of refreshing.
		if (firstVisibleItem == 0
				&& (firstView == null || firstView.getTop() == 0)) {
			mSwipeLayout.setEnabled(true);
		} else {
			mSwipeLayout.setEnabled(false);
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Another page is assumed when the last row is visible and the row count is a multiple of
		// pageSize. For example, 40 rows after two full pages loads page 3; if page 3 brings 7
		// rows, 47 is not a multiple of 20 and paging stops. A final page of exactly 20 leads to
		// one more, empty, request.
		if (!isBusy && listView.getLastVisiblePosition() == (listView.getCount() - 1)
				&& (listView.getCount() % pageSize == 0)) {
			// 是否有下一页
			pageIndex++;
			getData();
		}
	}
	@Override
	public void onRefresh() {
		// isBusy is set here before the request starts, so a second pull during a load is ignored.
		if (!isBusy) {
			isRefresh = true;
			pageIndex = 1;
			isBusy = true;
			getData();
		}
	}
	/**
	 * @Title: onDismiss
	 * @Description: 滑动删除客户
	 * @param listView1
	 * @param reverseSortedPositions
	 * @see com.haarman.listviewanimations.itemmanipulation.OnDismissCallback#onDismiss(android.widget.AbsListView,
	 *      int[])
	 */
	@Override
	public void onDismiss(AbsListView listView1, int[] reverseSortedPositions) {
		// Only the first dismissed position is used, so one customer is deleted per call; it
		// indexes filterDateList.
		positionL = reverseSortedPositions[0];
		UtilsLog.d("====",
				"arg0==" + listView1.getCheckedItemPosition() + "==="
						+ reverseSortedPositions[0] + "=="
						+ reverseSortedPositions.length);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "del_cus");
		params.addQueryStringParameter("token",
				"" + ((AliApplication) activity.getApplication())
						.getUserRecord().getUser().getUser_token());
		// The server's cus_id parameter carries the customer's figure_sn.
		params.addQueryStringParameter("cus_id",
				"" + filterDateList.get(positionL).getFigure_sn());
		dap.getData(HttpRequest.HttpMethod.POST, "https://api.tailor.example/soap/sitecitys.php", params, dapcb);
	}
	@Override
	public void outMethod(Object object, BaseFragment.MethodType methodType) {
		super.outMethod(object, methodType);
		// The callback handed to the add screen only empties listData; filterDateList and the
		// adapter are left as they are.
		if (methodType == BaseFragment.MethodType.addItem) {
			AddCustomerNewFragment acf = new AddCustomerNewFragment();
			acf.setFragmentCallback(new FragmentCallback() {
				@Override
				public void call(Bundle b) {
					listData.clear();
				}
			});
			mTabActivity.changeFragment(acf);
		}
	}
	// 自定义适配器
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return filterDateList.size();
		}
		@Override
		public Object getItem(int position) {
			return filterDateList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder holder;
			if (v == null) {
				holder = new ViewHolder();
				v = View.inflate(activity, R.layout.item_customer, null);
				holder.avatar = (RoundImageView) v
						.findViewById(R.id.avatar);
				holder.tvName = (TextView) v.findViewById(R.id.tv_name);
				holder.tvCatalog = (TextView) v.findViewById(R.id.catalog);
				holder.llCatalog = (LinearLayout) v
						.findViewById(R.id.cataloglayout);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			CustomerListModel cm = filterDateList.get(position);
			// 将状态字段改造成两种状态
			if ("0".equals(cm.getFigure_state())) {
				cm.setStatus("无");
			} else if ("1".equals(cm.getFigure_state())) {
				cm.setStatus("已有");
			}
			// A BitmapUtils is built for every bound row on the IMAGE_CACHE constant, and the same
			// photo drawable is used while loading and on failure.
			BitmapUtils utils = new BitmapUtils(mTabActivity, IMAGE_CACHE);
			utils.configDefaultLoadingImage(R.drawable.photo);
			utils.configDefaultLoadFailedImage(R.drawable.photo);
			utils.display(holder.avatar, cm.getAvatar());
			holder.tvName.setText(cm.getCustomer_name());
			// 分组的第一项显示首字母标题
			int section = getSectionForPosition(position,
					filterDateList);
			// A letter header is shown on the first row of each initial. This depends on
			// filterDateList being sorted so that equal initials sit next to each other.
			if (position == getPositionForSection(section, filterDateList)) {
				holder.llCatalog.setVisibility(View.VISIBLE);
				holder.tvCatalog.setText(cm.getNamesortletter());
			} else {
				holder.llCatalog.setVisibility(View.GONE);
			}
			return v;
		}
	}
	private class ViewHolder {
		RoundImageView avatar;
		TextView tvName;
		TextView tvCatalog;
		private LinearLayout llCatalog;
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_addcustomer, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both handled items still fall through to the superclass result.
		switch (item.getItemId()) {
		case android.R.id.home:
			mTabActivity.backFragment();
			break;
		case R.id.menu_add:
			CustomerEditFragment acf = new CustomerEditFragment();
			acf.setFragmentCallback(new FragmentCallback() {
				@Override
				public void call(Bundle b) {
					listData.clear();
					UtilsLog.d("listData.clear()", listData.size() + "");
				}
			});
			mTabActivity.changeFragment(acf);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position, List<CustomerListModel> list) {
		// Returns the character code of the stored initial, for example "B" gives 66. Unlike
		// getPositionForSection it does not upper-case, and it needs a non-empty initial.
		return list.get(position).getNamesortletter().charAt(0);
	}
	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section, List<CustomerListModel> list) {
		// This is a linear scan, so the loops that call it once per row take time quadratic in the
		// row count.
		for (int i = 0; i < list.size(); i++) {
			String sortStr = list.get(i).getNamesortletter();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}
	@Override
	public void onDestroyView() {
		// initData creates a fresh callback when the view is next created.
		callback = null;
		super.onDestroyView();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// 给文本添加可点击的链接样式
	private void addTvStye(TextView tv) {

		// Appends underlined link text so that a URLSpan exists; the loop below uses that span's
		// range to place a ClickableSpan that opens the customer edit screen.
		tv.append(Html.fromHtml("<a href= ><u>"
						+ getString(R.string.customer_manager_prompt3) + "</u></a>"));

		tv.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text = tv.getText();
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) text;
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			// All spans are removed from the copy, including the URLSpan, and only the
			// ClickableSpans added below remain.
			style.clearSpans();// should
			// clear old spans
			for (URLSpan url : urls) {

				style.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View view) {

						CustomerEditFragment acf = new CustomerEditFragment();
						acf.setFragmentCallback(new FragmentCallback() {
							@Override
							public void call(Bundle b) {
								listData.clear();
							}
						});
						mTabActivity.changeFragment(acf);

					}
				}, sp.getSpanStart(url), sp.getSpanEnd(url),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			}
			tv.setText(style);
		}

	}

	/**
	 * @Title: onClick
	 * @Description: 事件回调
	 * @param v
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Matches by view identity, so only the add link under the empty-list prompt opens the
		// edit screen.
		if(v == tv_add1){
			CustomerEditFragment acf = new CustomerEditFragment();
			acf.setFragmentCallback(new FragmentCallback() {
				@Override
				public void call(Bundle b) {
					listData.clear();
					UtilsLog.d("listData.clear()", listData.size() + "");
				}
			});
			mTabActivity.changeFragment(acf);
		}
	}
	

	/**
	 * Opens the detail screen for the given figure_sn; its callback only writes a log line.
	 */
	public void jump(String figure_sn) {

		CustomerDetailFragment cdf = new CustomerDetailFragment();
		Bundle b = new Bundle();
		b.putString("figure_sn", figure_sn);
		cdf.setArguments(b);
		cdf.setFragmentCallback(new FragmentCallback() {
			@Override
			public void call(Bundle b) {
				UtilsLog.d("====", "2111111ss");
			}
		});
		mTabActivity.changeFragment(cdf);

	}

	/**
	 * An empty search copies every loaded customer. Otherwise a customer is kept when its name or
	 * mobile contains the text, matched case-sensitively; both fields must be non-null.
	 */
	private void filterData(String filterStr) {
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList.clear();
			for (CustomerListModel sortModel : listData) {
				filterDateList.add(sortModel);
			}
		} else {
			filterDateList.clear();
			for (CustomerListModel sortModel : listData) {
				String name = sortModel.getCustomer_name();
				if (name.contains(filterStr)
						|| sortModel.getCustomer_mobile().contains(filterStr)) {
					filterDateList.add(sortModel);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinYCompara);
		// 装载右侧索引
		List<String> sideBarList = new ArrayList<String>();
		// The side bar letters are rebuilt from the filtered rows the same way as in initViews, so
		// the index lists only initials that can be jumped to.
		for (int i = 0; i < filterDateList.size(); i++) {
			int section = getSectionForPosition(i, filterDateList);
			if (i == getPositionForSection(section, filterDateList)) {
				sideBarList.add(filterDateList.get(i).getNamesortletter());
			}
		}
		sideBar.setB(sideBarList);
		adapter.notifyDataSetChanged();
	}
}
