/*
 * Shows the signed-in user's system notifications as a paged list fetched by POST, with
 * pull-to-refresh, loading the next page when scrolled to the bottom, and a selection mode for
 * deleting several notifications at once. Tapping an unread item sends a mark-read request and
 * opens a detail fragment. The list created in onAttach is shared with the adapter, so every
 * change mutates it in place before notifying. The flags isBusy, isRefresh and the static
 * isneeddelete tie the request callbacks, scroll handling, item clicks and toolbar actions
 * together.
 */
package com.obraro.cotte.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.adapter.NotificationAdapter;
import com.obraro.cotte.http.NotificationProtocol;
import com.obraro.cotte.http.SimpleProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.NotificationModel;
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
 * @Title: SystemNotificationFrgment.java 
 * @Package com.obraro.cotte.fragment 
 * @Description: 系统通知
 */
public class SystemNotificationFrgment extends BaseFragment implements AliTailorClientConstants,
															  AbsListView.OnScrollListener,
															  OnDismissCallback,
															  AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener
{
	/**
	 * Handles page loads: merges each returned page into list, clears it first after a refresh,
	 * and drives isBusy and the swipe spinner.
	 */
	private IResponseCallback<DataSourceModel<NotificationModel>> callback; // 事件处理
	private NotificationProtocol   nfProtocol; // 请求
	/**
	 * Sent with pageIndex (1-based) as query parameters; pageIndex only advances in
	 * onScrollStateChanged when list holds exactly pageIndex * pageSize items.
	 */
	private int                    pageSize  = 20;
	private int                    pageIndex = 1;
	private SwipeRefreshLayout     mSwipeLayout;
	private ListView               listView;                                // 列表
	/**
	 * True from a page request's onStart until its success or failure; onScrollStateChanged starts
	 * no new load while it is set.
	 */
	private boolean                isBusy    = false;
	/**
	 * Set by onRefresh and cleared by the next successful load, which empties list before adding,
	 * so old rows stay visible while refreshing.
	 */
	private boolean                isRefresh = false;
	/**
	 * Created in onAttach and handed to the adapter; code changes it with clear/addAll/remove so
	 * the adapter keeps seeing the same object.
	 */
	private List<NotificationModel> list;                                      // 数据
	private NotificationAdapter    adapter;
	private MainTabsActivity       mTabActivity;
	private SelectPicPopupWindow   menuWindow;
	private int                    w;
	private int                    h;
	private MenuItem               select;
	private ViewGroup              con;
	private SimpleProtocol 		   sp;	
	private IResponseCallback<String> spcallback;
	/**
	 * Comma-joined ids of the marked items, built by itemsOnClick and sent by deleteData as
	 * msg_id.
	 */
	private String                 idlist    = "";                                 // 修改状态用
	private IResponseCallback<String> readcallback;
	/**
	 * Index of the item whose mark-read request was sent; readcallback updates that item.
	 */
	private int                    readposition = 0;
	/**
	 * Static, so shared by all instances; true while selection mode is on, making item clicks
	 * toggle marks instead of opening details.
	 */
	public static boolean                 isneeddelete = false;
	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		// The host must be a MainTabsActivity or this cast throws ClassCastException.
		mTabActivity = (MainTabsActivity) activity;
		// Made here so it exists before onCreateView builds the adapter over it.
		list = new ArrayList<NotificationModel>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v;
		// 指定布局
		v = inflater.inflate(R.layout.systemnotification, null);
		// Kept as the anchor view for the delete popup in outMethod.
		con=container;
		mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, getString(R.string.notification),this);

		// initViews must run first: the callbacks built in initData use mSwipeLayout and adapter.
		initViews(v);
		initData();
		return v;
	}

	@SuppressLint("NewApi") private void initViews(View v)
	{
		Display localDisplay = this.getActivity().getWindowManager().getDefaultDisplay();
		h = localDisplay.getHeight();
		w = localDisplay.getWidth();
		// 列表初始化
		listView      = (ListView) v.findViewById(R.id.listview);
		// 刷新列表
		mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_orange_light,
				android.R.color.holo_orange_dark,
				android.R.color.holo_red_light);
		// 适配器初始化
		adapter = new NotificationAdapter(mTabActivity, list);
		// Wraps the adapter so rows animate in from the bottom; setAbsListView gives it the list
		// it animates.
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new
				SwingBottomInAnimationAdapter(adapter);
		swingBottomInAnimationAdapter.setAbsListView(listView);
		// 适配器绑定
		listView.setAdapter(swingBottomInAnimationAdapter);
		// 设置滚动监听事件
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		 
	}

	private void initData()
	{
		 //系统通知请求初始化
		nfProtocol = new NotificationProtocol(mTabActivity);
		// 添加事件
		callback = new IResponseCallback<DataSourceModel<NotificationModel>>()
		{
			@Override
			public void onSuccess(DataSourceModel<NotificationModel> data)
			{

				if (isRefresh)
				{
					list.clear();
					isRefresh = false;
				}

				// Size before merging; the adapter is notified only if the size changed. Example:
				// 20 items, a page returns the same 20 ids, dedupe leaves 20, so no notify.
				int number = list.size();
				if (data.list != null && data.list.size() > 0)
				{
					list.addAll(data.list);
					// Returns the same list object after removing duplicates, so the adapter
					// reference is kept.
					list = removeDuplicateWithOrder(list);
				}
				if (list != null && number != list.size())
				{
					adapter.notifyDataSetChanged();
				}
				isBusy = false;
				mSwipeLayout.setRefreshing(false);
			}

			@Override
			public void onStart()
			{

				isBusy = true;
				mSwipeLayout.setRefreshing(true);
			}

			@Override
			public void onFailure(ErrorModel errorModel)
			{
				isBusy = false;
				Utils.toastShow(mTabActivity,errorModel.getMsg());
				mSwipeLayout.setRefreshing(false);
			}
		};
		// 事件添加
		sp=new SimpleProtocol(mTabActivity);
		// Delete callback: on success drops marked items, leaves selection mode and restores the
		// toolbar.
		spcallback=new IResponseCallback<String>() {
			
			@Override
			public void onStart() {
				
				LoadingD.showDialog(mTabsActivity);
			}
			
			@Override
			public void onSuccess(String response) {
				
				LoadingD.hideDialog();
				isneeddelete=false;
				// removeList builds a new list; its items are copied back into the existing list
				// so the adapter still holds it.
				List<NotificationModel> mylist=removeList(list);
				list.clear();
				list.addAll(mylist);
				menuWindow.dismiss();
				setselectdefault();
				adapter.setchecked(false);
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void onFailure(ErrorModel errorModel) {
				
				Utils.toastShow(mTabsActivity, errorModel.getMsg());
				LoadingD.hideDialog();
			}

		};
		// Mark-read callback: flags the item at readposition as read and asks the activity to
		// reload its notification data.
		readcallback=new IResponseCallback<String>() {
			
			@Override
			public void onStart() {
			
				
			}
			
			@Override
			public void onSuccess(String response) {

				list.get(readposition).setIs_read("1");
				adapter.notifyDataSetChanged();
				mTabActivity.getnotificationData();
			}
		
			@Override
			public void onFailure(ErrorModel errorModel) {
				
				Utils.toastShow(mTabsActivity, errorModel.getMsg());
			}

		};
		// Loads only when list is empty; list lives from onAttach, so a recreated view keeps its
		// items without a new request.
		if (list == null || list.size() == 0)
		{
			getData();
		}

	}
	/**
	 * Requests page pageIndex of size pageSize with the token from the application's user record;
	 * the result goes to callback.
	 */
	private void getData()
	{
		// 服务请求参数设置
		RequestParams rp = new RequestParams();
		rp.addQueryStringParameter("act"      , "myMessages");
		rp.addQueryStringParameter("pageSize" , pageSize + "");
		rp.addQueryStringParameter("pageIndex", pageIndex + "");
		rp.addQueryStringParameter("token"    , ((AliApplication)mTabActivity.getApplication()).getUserRecord().getUser().getUser_token());

		// post请求
		nfProtocol.getData(HttpRequest.HttpMethod.POST, "https://api.tailor.example/soap/user.php", rp, callback);
	}
	/**
	 * Expects idlist already filled by itemsOnClick.
	 */
	private void deleteData()
	{

		// 服务请求参数设置
		RequestParams rp = new RequestParams();
		rp.addQueryStringParameter("act"      , "delMyMessages");
		rp.addQueryStringParameter("msg_id", idlist);
		rp.addQueryStringParameter("token"    , ((AliApplication)mTabActivity.getApplication()).getUserRecord().getUser().getUser_token());

		// post请求
		sp.getData(HttpRequest.HttpMethod.POST, "https://api.tailor.example/soap/user.php", rp, spcallback);
	}
	private void setReadData(String id)
	{

		// 服务请求参数设置
		RequestParams rp = new RequestParams();
		rp.addQueryStringParameter("act"      , "viewMyMessages");
		rp.addQueryStringParameter("msg_id", id);
		rp.addQueryStringParameter("token"    , ((AliApplication)mTabActivity.getApplication()).getUserRecord().getUser().getUser_token());

		// post请求
		sp.getData(HttpRequest.HttpMethod.POST, "https://api.tailor.example/soap/user.php", rp, readcallback);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// In selection mode a click flips the item's delete mark; otherwise it opens the detail
		// view.
		if ( isneeddelete )
		{// 删除项
			if ( list.get(position).isIsdelete() )
			{
				list.get(position).setIsdelete(false);
			}
			else
			{
				list.get(position).setIsdelete(true);
			}
			adapter.notifyDataSetChanged();
		}
		else
		{
			// Only items with read flag "0" send a mark-read request; the detail fragment opens
			// either way.
			if (list.get(position).getIs_read().equals("0"))
			{
				setReadData(list.get(position).getId());
				this.readposition=position;
			}
			Bundle args = new Bundle();
			// The model is passed to the detail fragment as a Serializable under key "nof".
			args.putSerializable("nof", list.get(position));
			MyNotificationFrgment mynof=new MyNotificationFrgment();
			mynof.setArguments(args);
			mTabActivity.changeFragment(mynof);
		}
	}
	/**
	 * 滚动时一直回调，直到停止滚动才停止回调。单击时回调一次。(non-Javadoc)
	 * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView, int, int, int)
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{
	}

	/**
	 * 只有当滚动了，且有Touch事件才会回调，如果是Fling，则Touch立即结束，直到停止时的时候才会TOuchUP。单击不会回调
	 *
	 * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView,
	 *      int)
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Loads more only when idle and the adapter's last position is visible.
		if (!isBusy
		        && listView.getLastVisiblePosition() == listView.getCount() - 1)
		{
			// Also requires the last row's bottom to match the list's bottom, so a partly shown
			// last row does not trigger a load.
			View lastItemView = view.getChildAt(view.getChildCount() - 1);
			if ( lastItemView != null && view.getBottom() == lastItemView.getBottom())
			{
				// Example: pageSize 20, pageIndex 1, 20 items gives pageIndex 2; with 13 items
				// page 1 is fetched again and dedupe drops the repeats.
				if (list.size() == pageIndex * pageSize)
				{
					pageIndex++;
				}
				getData();
			}
		}
	}

	@Override
	public void onDismiss(AbsListView arg0, int[] arg1)
	{


	}
	/* (non-Javadoc)
	 * @see android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener#onRefresh()
	 */
	@Override
	public void onRefresh()
	{

		// Restarts at page 1; isRefresh makes the next success replace the list.
		isRefresh = true;
		pageIndex = 1;
		getData();
	}


	@Override
	public void onDestroyView() {

		// Closes the dialog and popup, hides the select-all/cancel buttons and has the activity
		// reload notification data before the view goes.
		LoadingD.hideDialog();
		if (menuWindow != null) {
			menuWindow.dismiss();
		}
		callback = null;
		Utils.hideInputMethod(mTabActivity, listView);
		mTabActivity.selectall.setVisibility(View.GONE);
		mTabActivity.selectcancel.setVisibility(View.GONE);
		mTabActivity.getnotificationData();

		super.onDestroyView();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Keeps the first item of each id and removes later ones in place; j runs from the end so
	 * removals never shift unchecked items. Example: ids a,b,a,c,b become a,b,c.
	 */
	public static List<NotificationModel> removeDuplicateWithOrder(List<NotificationModel> list)
	{
		for (int i = 0; i < list.size() - 1; i++)
		{
			for (int j = list.size() - 1; j > i; j--)
			{
				if (list.get(j).getId().equals(list.get(i).getId()))
				{
					list.remove(j);
				}
			}
		}
		return list;
	}

	/**
	 * Toolbar actions: select opens the delete popup and enters selection mode, selectall marks
	 * every item, selectcancel unmarks all and leaves the mode.
	 */
	@Override
	public void outMethod(Object object, MethodType type) {
		super.outMethod(object, type);
		switch (type) {
		case select:
			menuWindow = new SelectPicPopupWindow(mTabActivity, itemsOnClick);
			menuWindow.showAtLocation(con, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			adapter.setchecked(true);
			isneeddelete=true;
			adapter.notifyDataSetChanged();
			break;
		case selectall:
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setIsdelete(true);
			}
			adapter.notifyDataSetChanged();
			break;
		case selectcancel:
			// Relies on menuWindow created by an earlier select action.
			menuWindow.dismiss();
			isneeddelete=false;
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setIsdelete(false);
			}
			adapter.setchecked(false);
			adapter.notifyDataSetChanged();
			select.setVisible(true);
			break;
		default:
			break;
		}
	}
	/**
	 * Returns a new list of the unmarked items; the input is not changed.
	 */
	private List<NotificationModel> removeList(List<NotificationModel>list)
	{
		List<NotificationModel>mylist=new ArrayList<NotificationModel>();
		for (int i = 0; i < list.size(); i++) {
			if (!list.get(i).isIsdelete()) {
				mylist.add(list.get(i));
			}
		}
		return mylist;
	}
	/**
	 * Leaves selection mode and restores the toolbar before the base back handling.
	 */
	@Override
	public void setback() {
		if (menuWindow!=null) {
			menuWindow.dismiss();
		}
		setselectdefault();
		isneeddelete=false;
		adapter.setchecked(false);
		adapter.notifyDataSetChanged();
		super.setback();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_select, menu);
		// Kept so selection mode can hide and restore this item.
		select=menu.findItem(R.id.selected);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:	
			mTabActivity.backFragment();
			break;
		case R.id.selected:
			// Enters selection mode, shows select-all and cancel buttons and hides the select
			// item.
			outMethod("", MethodType.select);
			mTabActivity.selectall.setVisibility(View.VISIBLE);
			mTabActivity.selectcancel.setVisibility(View.VISIBLE);
			select.setVisible(false);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Needs select, which is set only in onCreateOptionsMenu.
	 */
	@SuppressLint("NewApi") public void setselectdefault()
	{
		select.setVisible(true);
		mTabActivity.selectall.setVisibility(View.GONE);
		mTabActivity.selectcancel.setVisibility(View.GONE);
	}
	/**
	 * Bottom popup holding one delete button whose click listener is supplied by the caller.
	 */
	@SuppressLint("NewApi") public class SelectPicPopupWindow extends PopupWindow {

		private View mMenuView;
		private LinearLayout delete;

		@SuppressWarnings("deprecation")
		public SelectPicPopupWindow(Activity context,View.OnClickListener itemsOnClick) {
			super(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mMenuView = inflater.inflate(R.layout.deletepopup, null);

			delete = (LinearLayout) mMenuView.findViewById(R.id.delete);
			// 设置按钮监听
			delete.setOnClickListener(itemsOnClick);

			// 设置SelectPicPopupWindow的View
			this.setContentView(mMenuView);
			// 设置SelectPicPopupWindow弹出窗体的宽
			this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			// 设置SelectPicPopupWindow弹出窗体的高
			this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// 设置SelectPicPopupWindow弹出窗体的动画效果
			this.setAnimationStyle(R.style.AnimBottom);
			// 实例化一个ColorDrawable颜色为半透明										 
			ColorDrawable dw = new ColorDrawable(0xB0000000);
			// 设置SelectPicPopupWindow弹出窗体的背景
			this.setBackgroundDrawable(dw);

		}

	}
	/**
	 * Joins the ids of marked items with commas and trims the trailing one before deleting; marks
	 * on ids 5 and 9 give "5,9," then "5,9". With none marked it only shows a toast.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.delete:
				// 根据状态执行操作
				idlist = "";
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).isIsdelete()) {
						idlist+=list.get(i).getId()+",";
					}
				}
				if (idlist.length()>0) {
					idlist=idlist.substring(0, idlist.length()-1);
					deleteData();
				} else {
					Utils.toastShow(mTabActivity, "请选择要删除的内容");
				}

			default:
				break;
			}

		}
	};
}
