/*
 * Order management screen with one tab per order status. Each tab holds an OrderListView inside a
 * ViewPager, and a TabPageIndicator shows the tab titles. onCreateView picks the toolbar style,
 * binds the pager and indicator, creates the status protocol and its callback, and then builds the
 * tabs. It fetches the status list only if listOT is still empty; otherwise it reuses the list.
 * setOrderType builds the pages and opens the tab whose status id equals type. onPageSelected
 * records the index and passes the page its status id, and outMethod routes toolbar search and add
 * actions to the current page or to a new-order fragment.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.adapter.MyPagerAdapter;
import com.obraro.cotte.http.GetOrderTypeProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.indicator.TabPageIndicator;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.OrderTypeModel;
import com.obraro.cotte.model.UserModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.obraro.cotte.view.PopupWindowPrompt;
import com.obraro.cotte.view2.BaseView;
import com.obraro.cotte.view2.OrderListView;
import com.haarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单管理
 */
public class OrderManageFragment extends BaseFragment implements AliTailorClientConstants, AbsListView.OnScrollListener,
		OnDismissCallback, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ViewPager.OnPageChangeListener,
		TabPageIndicator.OnTabReselectedListener {
	/**
	 * Recreated in initViews each time the view is built; setOrderType fills it with titles and
	 * pages.
	 */
	private MyPagerAdapter pagerAdapter;
	private MainTabsActivity mTabActvity;

	private ViewPager mViewPager;
	private TabPageIndicator mIndicator;

	private TextView tvModifyStatus;
	private Activity activity;
	private int w, h;
	private UserModel um;
	private BitmapUtils bu;
	private PopupWindow aPopuwindow;
	private PopupWindowPrompt pwp;

	/**
	 * Status id of the tab to open first. With statuses "1", "3" and "5" and type "3", the pager
	 * opens at index 1. If no status matches, including the default "-1", it opens at index 0.
	 */
	private String type = "-1";// 当table get值，类型值

	/**
	 * While true, outMethod ignores search and add actions.
	 */
	private boolean isBusy;// 是否忙
	private String orderSn = "";
	private boolean isRefresh = false;
	private boolean isSearch = false;
	/**
	 * One OrderListView per status, in the same order as listOT and as the pager positions.
	 */
	private List<BaseView> mViews = new ArrayList<BaseView>();
	/**
	 * Kept across view recreation, so returning to this screen rebuilds the tabs without a
	 * request.
	 */
	private List<OrderTypeModel> listOT = new ArrayList<OrderTypeModel>();

	private GetOrderTypeProtocol gotp;
	private IResponseCallback<DataSourceModel<OrderTypeModel>> gotpcb;

	// 是否有返回键
	private boolean isHasBack = false;
	/**
	 * Current pager position; outMethod uses it to find the page that receives a search.
	 */
	private int viewPageIndex = 0;

	public boolean isHasBack() {
		return isHasBack;
	}

	public void setHasBack(boolean isHasBack) {
		this.isHasBack = isHasBack;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mTabActvity = (MainTabsActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_ordermanage, null);
		activity = getActivity();
		um = ((AliApplication) getActivity().getApplication()).getUserRecord().getUser();
		// NO_BOTTOM is used when there is a back button, NOBACK_FRAGMENT otherwise.
		if (isHasBack) {
			mTabActvity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, getString(R.string.fragment1_order), this);
		} else {
			mTabActvity.updateToolBar(MainTabsActivity.TBStyle.NOBACK_FRAGMENT, getString(R.string.fragment1_order),
					this);
		}

		Display localDisplay = getActivity().getWindowManager().getDefaultDisplay();
		w = localDisplay.getWidth();
		h = localDisplay.getHeight();
		initViews(v);
		initData();

		// 判断viewpage是否已经有数据了
		if (listOT == null || listOT.size() == 0) {
			// Required because setOrderType builds pages only when mViews is empty; the old pages
			// belong to the destroyed view.
			mViews.clear();
			getOrderType();
		} else {
			mViews.clear();
			setOrderType(listOT);
		}
		return v;
	}

	/** 初始化界面 */
	private void initViews(View v) {
		// Clicks on the activity's filter area come to this fragment's onClick, which handles no
		// ids.
		mTabActvity.rl_filter.setOnClickListener(this);
		mTabActvity.setSearchClick(mTabActvity.rl_filter);
		mViewPager = (ViewPager) v.findViewById(R.id.pager);
		mIndicator = (TabPageIndicator) v.findViewById(R.id.indicator);
		pagerAdapter = new MyPagerAdapter();
		mIndicator.setOnPageChangeListener(this);
		mIndicator.setOnTabReselectedListener(this);
	}

	/** 初始化数据 */
	private void initData() {
		bu = new BitmapUtils(mTabActvity);
		// Uses the activity field assigned in onCreateView, so initData must run after that
		// assignment.
		gotp = new GetOrderTypeProtocol(activity);
		gotpcb = new IResponseCallback<DataSourceModel<OrderTypeModel>>() {
			@Override
			public void onSuccess(DataSourceModel<OrderTypeModel> t) {
				// A null list is stored as-is and builds no tabs; because listOT is then null, the
				// next view creation fetches again.
				listOT = t.list;
				if (listOT != null) {
					setOrderType(listOT);
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				// Failure is only logged and the pager stays empty.
				UtilsLog.d("====", "==" + errorModel.getMsg());
			}
		};
	}

	/** 获取订单类型 */
	private void getOrderType() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "ordersStatusList");
		gotp.getData(HttpRequest.HttpMethod.GET, "http://api.shop.example/soap/user.php", params, gotpcb);
	}

	// 滚动
	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

	}

	/* 刷新状态值 0:空闲 1:触摸抖动 2:惯性滚动 */
	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {

	}

	// 刷新
	@Override
	public void onRefresh() {
		// Only raises the flag; no reload happens here.
		isRefresh = true;
	}

	// OnDismissCallback
	@Override
	public void onDismiss(AbsListView arg0, int[] arg1) {

	}

	/**
	 * A search forwards the text to the page at viewPageIndex, so it needs the pages to be built
	 * already. Otherwise mViews.get throws.
	 */
	@Override
	public void outMethod(Object object, MethodType methodType) {
		if (!isBusy) {
			if (methodType == MethodType.searchItem) {
				((OrderListView) mViews.get(viewPageIndex)).setSearch(object.toString());

			} else if (methodType == MethodType.addItem) {
				mTabActvity.changeFragment(new OnlineOrderNewFragment());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	@Override
	public void onDestroyView() {
		// Closes the keyboard and any loading dialog before the view goes away.
		Utils.hideInputMethod(activity, mViewPager);
		LoadingD.hideDialog();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onTabReselected(int position) {
		UtilsLog.d("====", "om===" + position);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	
	@Override
	public void onPageSelected(int arg0) {
		UtilsLog.d("====", "=page2="+arg0);
		viewPageIndex = arg0;
		// Both size checks must pass. For example, position 4 with three pages or three statuses
		// does nothing beyond recording the index.
		if(mViews!=null && mViews.size() > arg0){
			if(listOT!=null && listOT.size() > arg0){
				((OrderListView) mViews.get(arg0)).setType(listOT.get(arg0).getStatus_id(),arg0);
			}
		}
	}

	/**
	 * Builds only when mViews is empty, so further calls do nothing until onCreateView clears the
	 * list.
	 */
	private void setOrderType(List<OrderTypeModel> list) {
		int toIndex = 0;
		if (mViews.size() == 0) {
			String[] titles = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				titles[i] = list.get(i).getStatus_name();
				// Final so the click listener below can refresh this same page.
				final OrderListView olv = new OrderListView(mTabActvity);
				// 支付页面成功返回后刷新列表
				olv.setOrderClick(new OrderListView.OrderClick() {
					@Override
					public void onClick(int type, String orderId, TextView view) {
						// Reloads the page whose order was clicked.
						olv.onRefresh();
					}
				});
				// Only the first page gets its status at build time; the other pages get theirs in
				// onPageSelected.
				if(i==0){
					olv.setType(list.get(i).getStatus_id(),viewPageIndex);
				}
				mViews.add(olv);
				if (type.equals(list.get(i).getStatus_id())) {
					toIndex = i;
				}
			}
			pagerAdapter.setTitles(titles);
			pagerAdapter.setViews(mViews);

			mViewPager.setAdapter(pagerAdapter);
			mIndicator.setViewPager(mViewPager);
			// The listeners are registered again after setViewPager, in addition to the
			// registrations made in initViews.
			mIndicator.setOnPageChangeListener(this);
			mIndicator.setOnTabReselectedListener(this);
			mIndicator.setCurrentItem(toIndex);
		}
	}

	public String getType() {
		return type;
	}

	/**
	 * Affects the opening tab only when it is set before setOrderType builds the pages.
	 */
	public void setType(String type) {
		this.type = type;
	}

}
