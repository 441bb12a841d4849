/*
 * Shows the signed-in user's orders for one status filter as a paged, pull-to-refresh list and
 * lets the user act on each order. getData posts the page request, and the shared list callback
 * parses the JSON into orderlist. MyAdapter renders each order with buttons chosen by its status,
 * and ItemAdapter renders the goods nested in each row. Row actions go through dialog to
 * deleteOrder, editOrder or extensionOrder, whose shared callback reloads page 1, while repair
 * buttons call getRepair or getRepair2 and open a repair screen on success. isRefresh, isBusy and
 * currentIndex are shared by the refresh, scroll and callback paths, and setStrType must be called
 * before the view is created because onCreateView reads strType.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.DeleteOrderProtocol;
import com.obraro.cotte.http.OrderListProtocol;
import com.obraro.cotte.http.RepairApplicationProtocol;
import com.obraro.cotte.http.callback.FragmentCallback;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.OrderItemModel;
import com.obraro.cotte.model.OrderListModel;
import com.obraro.cotte.model.UserModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.obraro.cotte.view.CustomDialog3;
import com.obraro.cotte.view.MyListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EvaluationFragment extends BaseFragment implements View.OnClickListener, AliTailorClientConstants, AbsListView.OnScrollListener{

	private UserModel um;
	private MainTabsActivity mTabActivity;
	
	private ListView listview;
	private MyAdapter adapter;
	/**
	 * Set in the list callback's onStart and cleared on success or failure; while true,
	 * onScrollStateChanged requests no further page.
	 */
	private boolean isBusy = false;
	/**
	 * When true, the next successful list response replaces orderlist instead of appending to it;
	 * every path that reloads page 1 sets it.
	 */
	private boolean isRefresh = false;
	
	/**
	 * Sent as pageSize on every list request, so it is also how many orders each scroll to the
	 * bottom can add.
	 */
	private int pageSize = 20;//数据分页数量
	/**
	 * Advanced by onScrollStateChanged before each next-page request, stepped back by onFailure,
	 * and reset to 1 on refresh; the empty-list view is only updated while it is at most 1.
	 */
	private int currentIndex = 1;//当前在第几页  默认1
	
	private String type = "3";
	
	/**
	 * Status filter sent with every list request and used to choose the toolbar title: "11" and
	 * "30" get their own titles, any other value the third one. It must be set before
	 * onCreateView, since a null value throws there.
	 */
	private String strType;//传值
	
	/**
	 * Backing list for MyAdapter; cleared only by a successful refresh response and appended to by
	 * each later page.
	 */
	private List<OrderListModel> orderlist = new ArrayList<OrderListModel>();
	
	private Button btCustomizing;
	private LinearLayout llCustomizing;//没有数据的view, 并跳转到下订单界面
	
	private SwipeRefreshLayout mSwipeLayout;
	
	private BitmapUtils bitmapU;
	
	private String date;

	private OrderListProtocol orderListProtocol;
	private IResponseCallback<String> callback;
	private DeleteOrderProtocol dop;
	private IResponseCallback<DataSourceModel<String>> dopcb;
	
	/**
	 * Order id of the last clicked repair button, read by the repair callbacks when they build the
	 * next fragment's arguments, so it must be set before getRepair or getRepair2 is called.
	 */
	private String orderid;
	
	private String statusname;
	private String ship_delay;
	private String add_time;
	
	/**
	 * Set only on the 返修 clicks and passed on to the repair application screen.
	 */
	private String order_sn;
	
	/**点击监听**/
	private OrderClick orderClick;
	
	/**
	 * Replaces the fragment's own scroll listener, since a ListView keeps only one, so paging by
	 * scrolling stops unless the new listener takes over; call it only after onCreateView has
	 * created listview.
	 */
	public void setViewOnScrollListener(AbsListView.OnScrollListener l){
		listview.setOnScrollListener(l);
	}
	
	/**
	 * Callback run when the payment web page reports back; the instance installed by initViews
	 * reloads page 1.
	 */
	public interface OrderClick{
		
		void onClick(int id, String msg, TextView statusText);
		
	}
	
	/**
	 * The hosting activity must be a MainTabsActivity; any other activity makes the cast throw.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mTabActivity = (MainTabsActivity) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the user record is read before the views and protocols are
		// set up, because getData needs its token.
		View v = inflater.inflate(R.layout.view_order_list_manage, null);
		um = ((AliApplication) mTabActivity.getApplication()).getUserRecord().getUser();
		initViews(v);
		initData();
		
		if(strType.equals("11")){
			mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, "订单列表-待付款", EvaluationFragment.this);
		}else if(strType.equals("30")){
			mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, "订单列表-待收货", EvaluationFragment.this);
		}else {
			mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, "订单列表-待评价", EvaluationFragment.this);
		}
		
		// Marks the first load as a refresh so its response clears orderlist and resets paging
		// before rows are added.
		isRefresh = true;
		currentIndex = 1;
		//首先加载第一页 再根据listview滚动的最后一个索引条目 加载下面的内容
		getData(strType,currentIndex);
		return v;
	}

	/**
	 * Wires the swipe refresh, the list with this fragment as its scroll listener, the default
	 * OrderClick and the empty-state button that asks the activity to open the customizing screen.
	 */
	private void initViews(View v) {
		mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				
				// Pull to refresh restarts from page 1; the refresh flag makes the response
				// replace the list.
				isRefresh = true;
				currentIndex = 1;
				getData(type, currentIndex);
			}
		});

		listview = (ListView) v.findViewById(R.id.listview);
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
		listview.setOnScrollListener(this);
		// 支付页面成功返回后刷新列表
		orderClick = new OrderClick() {
			
			@Override
			public void onClick(int id, String msg, TextView statusText) {
				isRefresh = true;
				currentIndex = 1;
				getData(type, currentIndex);
			}
		};
		
		llCustomizing = (LinearLayout) v.findViewById(R.id.ll_customizing);
		btCustomizing = (Button) v.findViewById(R.id.bt_customizing);
		btCustomizing.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mTabActivity.toCustomizing();
			}
		});
	}

	/**
	 * Creates the image loader and the request pipelines that share the fragment's state: the list
	 * request and its parser, the delete, edit and extend request whose success reloads page 1,
	 * and two repair requests whose success opens a different screen each.
	 */
	public void initData() {
		bitmapU = new BitmapUtils(mTabActivity, IMAGE_CACHE);

		orderListProtocol = new OrderListProtocol(mTabActivity);
		callback = new IResponseCallback<String>() {

			public void onSuccess(String t) {
				// A refresh response clears the old rows here, on arrival, so the old list stays
				// visible until new data comes.
				if( isRefresh ){
					isRefresh = false;
					orderlist.clear();
					currentIndex = 1;
				}
				
				isBusy = false;
				mSwipeLayout.setRefreshing(false);
				// Every key is read with getString or getJSONArray, which throw when a key is
				// missing; the catch then ends parsing and keeps the orders already added,
				// including the one whose goods were being read, because it is added before its
				// goods loop.
				try {
					JSONObject json = new JSONObject(t);
					JSONArray jsonArray = json.getJSONArray("data");

					for (int i = 0; i < jsonArray.length(); i++) {
						OrderListModel om = new OrderListModel();

						JSONObject jsonObject = jsonArray.getJSONObject(i);
						om.setOrder_sn(jsonObject.getString("order_sn"));
						om.setAdd_time(jsonObject.getString("add_time"));
						om.setStatus(jsonObject.getString("status"));
						om.setStore_name(jsonObject.getString("store_name"));

						om.setRepair(jsonObject.getString("repair"));
						om.setOrder_id(jsonObject.getString("order_id"));
						om.setIs_repair(jsonObject.getString("is_repair"));
						om.setRepair_status(jsonObject.getString("repair_status"));
						om.setSign(jsonObject.getString("sign"));
						om.setFree(jsonObject.getString("free"));
						
						om.setOrder_amount(jsonObject.getString("order_amount"));
						om.setFinal_amount(jsonObject.getString("final_amount"));
						om.setStatusname(jsonObject.getString("statusname"));
						om.setComment_status(jsonObject
								.getString("comment_status"));
						
						om.setShip_delay(jsonObject.getString("ship_delay"));
						
						om.setWaybillno(jsonObject.getString("waybillno"));
						
						orderlist.add(om);

						// Goods are added to a model already in orderlist, so the row sees them
						// through getListGoods.
						JSONArray jArray = jsonObject.getJSONArray("item");

						for (int h = 0; h < jArray.length(); h++) {
							OrderItemModel item = new OrderItemModel();
							JSONObject jsonObject2 = jArray.getJSONObject(h);
							item.setImg_url(jsonObject2.getString("img_url"));
							item.setGoods_name(jsonObject2
									.getString("goods_name"));
							item.setQuantity(jsonObject2.getString("quantity"));
							item.setPrice(jsonObject2.getString("price"));
							item.setSize(jsonObject2.getString("size"));
							om.getListGoods().add(item);
						}
					}
					if( orderlist!=null )
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// The empty view is decided only on the first page, so an empty later page never
				// shows it. Example: a refresh returning no orders leaves orderlist empty and
				// shows llCustomizing.
				if( currentIndex<=1 ){
					if( orderlist.size() == 0 ){
						llCustomizing.setVisibility(View.VISIBLE);
					}else {
						llCustomizing.setVisibility(View.GONE);
					}
				}
			}

			// Marks the request busy so scroll events do not start another page while this one is
			// running.
			public void onStart() {
				mSwipeLayout.setRefreshing(true);
				isBusy = true;
			}

			public void onFailure(ErrorModel errorModel) {
				mSwipeLayout.setRefreshing(false);
				isBusy = false;
				// Undoes the increment made by onScrollStateChanged, so the next scroll to the
				// bottom asks for the same page again; a failed page 3 leaves currentIndex at 2.
				if( currentIndex>1 ){
					currentIndex-- ;
				}
				// Errors with code 103 are not shown; every other code shows its message.
				if( errorModel.getCode()!=103 )
					Utils.toastShow(mTabActivity, errorModel.getMsg());
			}
		};
		
		
		dop = new DeleteOrderProtocol(mTabActivity);
		// Shared by delete, status edit and extend requests: success shows the server's info text
		// and reloads page 1 so the row reflects its new state; failure only shows the message.
		dopcb = new IResponseCallback<DataSourceModel<String>>() {
			
			@Override
			public void onSuccess(DataSourceModel<String> t) {
				Utils.toastShow(mTabActivity, t.info);
				
				isRefresh = true;
				currentIndex = 1;
				getData(type, currentIndex);
				
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFailure(ErrorModel errorModel) {
				Utils.toastShow(mTabActivity, errorModel.getMsg());
			}
		};
		
		mRepairProtocol2 = new RepairApplicationProtocol(mTabActivity);
		// Handles getRepair2's response: it reads sign and free from data and, whether or not
		// parsing succeeds, opens RepairApplicationFragment with them plus the orderid and
		// order_sn fields set by the click. If parsing fails, sign and free keep their earlier
		// values, which start as empty strings.
		RepairCallback = new IResponseCallback<String>() {

			public void onSuccess(String t) {
				LoadingD.hideDialog();
				try {
					JSONObject jsonObject = new JSONObject(t);
					JSONObject jObject = jsonObject.getJSONObject("data");

					sign = jObject.getString("sign");
					free = jObject.getString("free");

				} catch (Exception e) {
					e.printStackTrace();
				}
				RepairApplicationFragment raf = new RepairApplicationFragment();
				Bundle bundle=new Bundle();
				bundle.putString("sign", sign);
				bundle.putString("order_id", orderid);
				bundle.putString("free", free);
				bundle.putString("order_sn", order_sn);
				raf.setArguments(bundle);
				mTabActivity.changeFragment(raf);
			}

			public void onStart() {
				LoadingD.showDialog(mTabActivity);
			}

			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				Utils.toastShow(mTabActivity, errorModel.getMsg().toString());
			}
		};

		mRepairProtocol = new RepairApplicationProtocol(mTabActivity);
		// Handles getRepair's response: sign is stored but only orderid is passed on, to
		// RepairOrderDetailsFragment, which opens even when the body cannot be parsed.
		RepairCallback2 = new IResponseCallback<String>() {

			public void onSuccess(String t) {
				LoadingD.hideDialog();
				try {
					JSONObject jsonObject = new JSONObject(t);
					JSONObject jObject = jsonObject.getJSONObject("data");

					sign = jObject.getString("sign");

				} catch (Exception e) {
					e.printStackTrace();
				}
				RepairOrderDetailsFragment rodF = new RepairOrderDetailsFragment();
				Bundle bundle = new Bundle();
				bundle.putString("order_id", orderid);
				rodF.setArguments(bundle);
				mTabActivity.changeFragment(rodF);

			}

			public void onStart() {
				LoadingD.showDialog(mTabActivity);
			}

			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				Utils.toastShow(mTabActivity, errorModel.getMsg().toString());
			}

		};
	}
	
	/**
	 * Builds the list request for one page; the status filter sent is always the strType field,
	 * and the response goes to callback, which appends or replaces depending on isRefresh.
	 * Example: strType "30" and pageIndex 2 ask for the second block of 20 orders with status 30.
	 */
	private void getData(String type, int pageIndex){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "orderList_v2");
		params.addQueryStringParameter("orsuit", "1");
		params.addQueryStringParameter("pageSize", "" + pageSize);
		params.addQueryStringParameter("status", strType);
		params.addQueryStringParameter("token", um.getUser_token());
		//分页属性
		params.addQueryStringParameter("pageIndex", ""+pageIndex);
		orderListProtocol.getData(HttpRequest.HttpMethod.POST,
				"https://api.tailor.example/soap/profit.php", params, callback);
	}
	
	@Override
	public void onClick(View arg0) {
		
	}
	
	public String getStrType() {
		return strType;
	}

	public void setStrType(String strType) {
		this.strType = strType;
	}
	
	/**
	 * initViews assigns its own listener when onCreateView runs, so a value set here before that
	 * is replaced.
	 */
	public void setOrderClick(OrderClick orderClick) {
		this.orderClick = orderClick;
	}
	/**
	 * Shared by both adapters: MyAdapter fills the order-level buttons and texts, ItemAdapter
	 * fills the picture and goods texts, and each leaves the other's fields null.
	 */
	private class ViewHolder {
		private ImageView iv_picture;

		private Button btn_operating;// 操作按钮
		private Button btn_logistics;// 物流信息
		private Button btn_delete;// 删除

		private TextView tv_status;// 订单状态/待发货/已发货/已签收等
		private TextView tv_order_number;// 订单号码
		private TextView tv_money;// 付款金额

		LinearLayout ll_item;// 订单详情

		private Button btn_single_again;

		private TextView tv_number;

		private TextView tv_money1;

		private TextView tv_repair_content3;

		private TextView tv_repair_content2;

		private TextView tv_repair_content1;

		private TextView tv_store_name;// 厂家名字

		private MyListView lv_return_repair;

		private Button btn_repair;

		private Button btn_cancle_order, btn_confrim, btn_extension, btn_comment;
	}

	/**
	 * Builds the payment page address from the order id, using the user's api auth code, not the
	 * user token, as the token parameter.
	 */
	private String getChargeUrl(String orderid) {
		String url = "https://shop.diy.tailor.example/order-orderPay-" + orderid
				+ ".html?token=" + um.getApi_auth_code();
		UtilsLog.d("====", "orderPay===" + orderid);
		return url;
	}
	
	/**
	 * Builds the reorder page address from user id, user token and order id, joined by hyphens in
	 * that order.
	 */
	private String getSingle_again(String orderid) {
		return "https://m.tailor.example/order-secondOrderApp-"+um.getUser_id()+"-"+um.getUser_token()+"-"+orderid+".html";
	}
	
	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
		
	}

	/**
	 * Fires on every scroll state change, including when scrolling stops; if no request is running
	 * and the last row is visible, the next page is requested. Example: 20 rows loaded with row 19
	 * visible moves currentIndex from 1 to 2.
	 */
	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
		if( !isBusy ){
			if ( listview.getCount() > 0 && listview.getLastVisiblePosition() == (listview.getCount() - 1)) {
				currentIndex++ ;
				getData(type, currentIndex);
			}
		}
	}
	
	/**
	 * Renders orderlist one order per row; views are recycled through ViewHolder, so getView
	 * resets every button before deciding what to show.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return orderlist.size();
		}

		@Override
		public OrderListModel getItem(int arg0) {
			return orderlist.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View v, ViewGroup arg2) {
			final int pos = position;
			final ViewHolder holder;
			if (v == null) {
				holder = new ViewHolder();
				v = View.inflate(mTabActivity, R.layout.item_order_list, null);

				holder.btn_delete = (Button) v.findViewById(R.id.btn_delete);
				holder.btn_repair = (Button) v.findViewById(R.id.btn_repair);

				holder.btn_logistics = (Button) v
						.findViewById(R.id.btn_logistics);
				holder.btn_operating = (Button) v
						.findViewById(R.id.btn_operating);
				holder.tv_money = (TextView) v.findViewById(R.id.tv_money);
				holder.tv_order_number = (TextView) v
						.findViewById(R.id.tv_order_number);
				holder.tv_status = (TextView) v.findViewById(R.id.tv_status);
				holder.ll_item = (LinearLayout) v.findViewById(R.id.ll_item);

				holder.btn_single_again = (Button) v
						.findViewById(R.id.btn_single_again);
				holder.tv_store_name = (TextView) v
						.findViewById(R.id.tv_store_name);

				holder.lv_return_repair = (MyListView) v
						.findViewById(R.id.lv_return_repair);
				holder.btn_cancle_order = (Button) v
						.findViewById(R.id.btn_cancle_order);
				holder.btn_confrim = (Button) v.findViewById(R.id.btn_confrim);
				holder.btn_extension = (Button) v
						.findViewById(R.id.btn_extension);
				holder.btn_comment = (Button) v.findViewById(R.id.btn_comment);
				
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			// A fresh ItemAdapter is built on each bind, carrying the order's add time so every
			// goods row shows the order date.
			final OrderListModel om = orderlist.get(position);
			List<OrderItemModel> itemlist = om.getListGoods();

			ItemAdapter itemAdapter = new ItemAdapter(mTabActivity,itemlist);
			itemAdapter.mDate = om.getAdd_time();
			holder.lv_return_repair.setAdapter(itemAdapter);
			
			// The order is kept as the nested list's tag so a goods click opens this row's current
			// order rather than one bound before recycling.
			holder.lv_return_repair.setTag(om);
			holder.lv_return_repair.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					jump((OrderListModel)arg0.getTag());
				}
				
			});
			
			date = om.getAdd_time();

			// Hidden first because a recycled row may still show the button from another order;
			// only orders whose is_repair differs from "0" show it again.
			holder.btn_repair.setVisibility(View.GONE);

			if (!om.getIs_repair().equals("0")) {
				holder.btn_repair.setTag(om);
				// repair is parsed as an integer, so a non-numeric value throws. Cases: repair 5
				// with free "0" shows 返修 and the application request; other values from 1 to 11
				// show 返修中; 0 shows 返修; anything else, such as 12 or a negative number, shows
				// 返修完成. The last two labels both lead to the details request.
				if (Integer.valueOf(om.getRepair()).intValue() >= 1
						&& Integer.valueOf(om.getRepair()).intValue() < 12) {
				  if("0".equals(om.getFree())&&"5".equals(om.getRepair())){
				    holder.btn_repair.setVisibility(View.VISIBLE);
				    holder.btn_repair.setText("返修");
				    holder.btn_repair.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View arg0) {
                // The order comes from the view tag so the click uses the row's current order;
                // orderid and order_sn are stored before the request because the callback reads
                // them.
                OrderListModel om = (OrderListModel) arg0.getTag();
                orderid = om.getOrder_id();
                order_sn=om.getOrder_sn();
                UtilsLog.i("xxxxxxxxxxxxxxxx", om.getOrder_id());
                getRepair2(om.getOrder_id());
              }
            });
				  }else{
				    holder.btn_repair.setVisibility(View.VISIBLE);
	          holder.btn_repair.setText("返修中");
	          holder.btn_repair.setOnClickListener(new View.OnClickListener() {

	              @Override
	              public void onClick(View arg0) {
	                OrderListModel om = (OrderListModel) arg0.getTag();
	                orderid = om.getOrder_id();
	                getRepair(om.getOrder_id());
	              }
	            });
				  }
				} else if (om.getRepair().equals("0")) {

					holder.btn_repair.setVisibility(View.VISIBLE);
					holder.btn_repair.setText("返修");
					holder.btn_repair.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							OrderListModel om = (OrderListModel) arg0.getTag();
							orderid = om.getOrder_id();
							order_sn=om.getOrder_sn();
							UtilsLog.i("xxxxxxxxxxxxxxxx", om.getOrder_id());
							getRepair2(om.getOrder_id());
						}
					});
				} else {
					holder.btn_repair.setVisibility(View.VISIBLE);
					holder.btn_repair.setText("返修完成");
					holder.btn_repair.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							OrderListModel om = (OrderListModel) arg0.getTag();
							orderid = om.getOrder_id();
							getRepair(om.getOrder_id());
						}
					});
				}
			}

			// All action buttons are hidden before the status switch so a recycled row does not
			// keep buttons from its previous order.
			holder.btn_delete.setVisibility(View.GONE);
			holder.btn_extension.setVisibility(View.GONE);

			holder.btn_operating.setVisibility(View.GONE);
			holder.btn_single_again.setVisibility(View.GONE);
			holder.btn_cancle_order.setVisibility(View.GONE);
			holder.btn_confrim.setVisibility(View.GONE);
			holder.btn_comment.setVisibility(View.GONE);

			holder.tv_money.setText("￥" + om.getFinal_amount());
			holder.tv_order_number.setText("订单：" + om.getOrder_sn());
			holder.tv_status.setText("" + om.getStatusName());
			holder.tv_store_name.setText("" + om.getStore_name());

			// A non-numeric status throws here. Statuses not listed in the switch below show no
			// action button.
			int status = Integer.valueOf(om.getStatus());

			/**'删除订单'按钮*/
			holder.btn_delete.setTag(om.getOrder_id());
			holder.btn_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog(arg0.getTag().toString(), "确认删除吗？", "", 0);
				}
			});
			
			/**订单操作按钮*/
			holder.btn_operating.setTag(om);
			// Only status 11 acts: it opens the payment page, and when that page calls back,
			// orderClick reloads the list. Other statuses ignore the click.
			holder.btn_operating.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					OrderListModel om = (OrderListModel) arg0.getTag();
					int stu = Integer.valueOf(om.getStatus());
					switch (stu) {
					case 11:
						Bundle bundle = new Bundle();
						bundle.putString("title", getResources().getString(
								R.string.title_charge));
						bundle.putString("url", getChargeUrl(om.getOrder_id()));
						bundle.putInt("style", 1);
						MyWebViewFragment webViewFragment = new MyWebViewFragment();
						webViewFragment.setFragmentCallback(new FragmentCallback() {
							
							@Override
							public void call(Bundle b) {
								orderClick.onClick(1, null, null);
							}
						});
						webViewFragment.setArguments(bundle);
						mTabActivity.changeFragment(webViewFragment);
						break;

					default:
						break;
					}
				}
			});
			
			/**再来一单按钮*/
			holder.btn_single_again.setTag(om);
			holder.btn_single_again.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					OrderListModel om = (OrderListModel) v.getTag();
					Bundle bundle = new Bundle();
					bundle.putString("title", getResources().getString(R.string.fragment1_neworder));
					bundle.putString("url", getSingle_again(om.getOrder_id()));
					
					MyWebViewFragment onlineOrderFragment = new MyWebViewFragment();
					onlineOrderFragment.setArguments(bundle);
					mTabActivity.changeFragment(onlineOrderFragment);
				}
			});
			
			holder.ll_item.setTag(om);
			holder.ll_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					UtilsLog.d("====", "jump0");
					jump((OrderListModel) arg0.getTag());
				}
			});
			
			holder.tv_status.setTag(om.getOrder_id());
			holder.tv_status.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					
				}
			});
			
			/**取消订单*/
			holder.btn_cancle_order.setTag(om.getOrder_id());
			// Cancelling sends status "0" through editOrder once the dialog's action listener
			// runs.
			holder.btn_cancle_order.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog(v.getTag().toString(), "确定取消订单？", "0", 1);
					operatingPosition = pos;
				}
			});
			
			/**确认收货*/
			holder.btn_confrim.setTag(om.getOrder_id());
			// Confirming receipt sends status "40" through editOrder the same way.
			holder.btn_confrim.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog(v.getTag().toString(), "请确认您已收到货并且不需要退换？", "40", 1);
					operatingPosition = pos;
				}
			});
			
			/**延长收货*/
			holder.btn_extension.setTag(om.getOrder_id());
			holder.btn_extension.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog(v.getTag().toString(), "确认延长收货时间!", "", 2);
				}
			});
			
			/**去评价*/
			holder.btn_comment.setTag(om);
			holder.btn_comment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					OrderListModel olm = (OrderListModel) arg0.getTag();
					OrderCommentGoodsListFragment ocglf = new OrderCommentGoodsListFragment();
					Bundle b = new Bundle();
					b.putString("orderId", olm.getOrder_id());
					ocglf.setArguments(b);
					mTabActivity.changeFragment(ocglf);
				}
			});
			
			/**物流*/
			holder.btn_logistics.setVisibility(View.GONE);
			holder.btn_logistics.setTag(om);
			holder.btn_logistics.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					OrderListModel olm = (OrderListModel) arg0.getTag();
					LogisticsInfoFragment ocglf = new LogisticsInfoFragment();
					ocglf.setListGoods(olm.getListGoods());
					
					Bundle bundle = new Bundle();
					bundle.putString("logisticsCode", olm.getWaybillno());
					bundle.putString("add_time", olm.getAdd_time());
					
					ocglf.setArguments(bundle);
					mTabActivity.changeFragment(ocglf);
				}
			});
			
			// Chooses the visible buttons: 0 delete; 11 pay and cancel; 30 logistics plus confirm
			// when ship_delay is "0", confirm and extend when it is "1", neither when missing or
			// other; 40 logistics and comment; 20 and 60 only relabel the operating button, which
			// stays hidden.
			switch (status) {
			case 0:// 删除
				holder.btn_delete.setVisibility(View.VISIBLE);
				break;
			case 11:// 待付款
				holder.btn_operating.setVisibility(View.VISIBLE);
				holder.btn_operating.setText(mTabActivity.getString(R.string.orderl_pay));
				holder.btn_cancle_order.setVisibility(View.VISIBLE);
				break;
			case 20:
				holder.btn_operating.setText(mTabActivity.getString(R.string.orderl_detail));
				break;
			case 30:// 待收货
				holder.btn_logistics.setVisibility(View.VISIBLE);
				holder.btn_operating.setText(mTabActivity.getString(R.string.orderl_detail));
				
				if( !Utils.isNull(om.getShip_delay()) && om.getShip_delay().equals("0") ){
					holder.btn_confrim.setVisibility(View.VISIBLE);
					holder.btn_extension.setVisibility(View.GONE);
				}else if( !Utils.isNull(om.getShip_delay()) && om.getShip_delay().equals("1") ){
					holder.btn_extension.setVisibility(View.VISIBLE);
					holder.btn_confrim.setVisibility(View.VISIBLE);
				}
				break;
			case 40:// 待评价
				holder.btn_logistics.setVisibility(View.VISIBLE);
				holder.btn_comment.setVisibility(View.VISIBLE);
				
				// comment_status "0" disables the button; any other or missing value enables it.
				// Both branches set the enabled state because recycled rows can carry the disabled
				// one.
				if( !Utils.isNull(om.getComment_status()) && om.getComment_status().equals("0") ){
					holder.btn_comment.setText("已评价");
					holder.btn_comment.setEnabled(false);
				}else {
					holder.btn_comment.setText("评价");
					holder.btn_comment.setEnabled(true);
				}
				break;
			case 60:
				holder.btn_operating.setText(mTabActivity.getString(R.string.orderl_detail));
				break;
			}
				
			return v;
		}
	}
	
	/**
	 * Opens the order detail screen with id, status name, raw status, the goods list and the whole
	 * model; the goods list is cast to Serializable, so its list type must be serializable. The
	 * callback given to the detail fragment does nothing.
	 */
	private void jump(OrderListModel om) {
		OrderDetailFragment fragment = new OrderDetailFragment();
		Bundle bundle = new Bundle();
		/** 订单ID */
		bundle.putString("order_id", om.getOrder_id());// 订单ID
		/** 订单状态 */
		bundle.putString("order_status", om.getStatusName());// 订单状态
		/** 订单原始状态 */
		bundle.putString("status_id", om.getStatus());// 订单原始状态
		bundle.putSerializable("goodsforcomment", (Serializable) om.getListGoods());

		bundle.putSerializable("om", om);
		fragment.setArguments(bundle);
		fragment.setFragmentCallback(new FragmentCallback() {
			
			@Override
			public void call(Bundle b) {
				
			}
		});
		mTabActivity.changeFragment(fragment);
	}

	/**
	 * Hold the last sign and free values read by the repair callbacks; both are sent to the repair
	 * application screen.
	 */
	private String sign = "";

	private int operatingPosition = 0;
	
	private String free="";
	

	/**
	 * Renders the goods of one order inside its row; mDate must be set after construction, since
	 * getView formats it for every item.
	 */
	private class ItemAdapter extends BaseAdapter{

		private List<OrderItemModel> mList;
		private LayoutInflater mInflater;
		private String mDate;
		
		public ItemAdapter(Context context, List<OrderItemModel> list) {
			mInflater = LayoutInflater.from(context);
			this.mList = list;
		}
		
		
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public OrderItemModel getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup arg2) {
			
			ViewHolder holder;
			if (v == null) {
				holder = new ViewHolder();
				v = View.inflate(mTabActivity, R.layout.item_return_repair_list, null);

				holder.iv_picture = (ImageView) v
						.findViewById(R.id.iv_picture);
				holder.tv_repair_content1 = (TextView) v
						.findViewById(R.id.tv_repair_content1);
				holder.tv_repair_content2 = (TextView) v
						.findViewById(R.id.tv_repair_content2);
				holder.tv_repair_content3 = (TextView) v
						.findViewById(R.id.tv_repair_content3);
				holder.tv_money1 = (TextView) v
						.findViewById(R.id.tv_money1);
				holder.tv_number = (TextView) v
						.findViewById(R.id.tv_number);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			// Placeholder images are set on the shared loader before each display, so loading and
			// failed images are both banner_temp.
			bitmapU.configDefaultLoadingImage(getResources().getDrawable(
					R.drawable.banner_temp));
			bitmapU.configDefaultLoadFailedImage(getResources().getDrawable(
					R.drawable.banner_temp));
			bitmapU.display(holder.iv_picture, mList.get(position).getImg_url());
			holder.tv_repair_content1.setText(mList.get(position).getGoods_name());
			holder.tv_money1.setText(mList.get(position).getPrice());
			holder.tv_repair_content2.setText(mList.get(position).getSize());
			holder.tv_number.setText(mList.get(position).getQuantity());
			holder.tv_repair_content3.setText(Utils.TimeStampDate(mDate, "yyyy-MM-dd"));
			return v;
		}

	}
	
	/** 编辑订单状态(确认收货、取消订单) */
	private void editOrder(String orderid, String status) {
		// Called with status "0" from cancel and "40" from confirm receipt; the response goes to
		// dopcb, which reloads page 1 on success.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "editOrderStatus");
		params.addQueryStringParameter("order_id", orderid);
		params.addQueryStringParameter("status", status);
		params.addQueryStringParameter("token", um.getUser_token());
		params.addQueryStringParameter("client", "android");

		dop.getData(HttpRequest.HttpMethod.POST,
				"https://api.tailor.example/soap/store.php", params,
				dopcb);
	}

	/** 删除订单 */
	private void deleteOrder(String orderid) {
		// Uses the same protocol and callback as editOrder, so success also reloads page 1.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "storeDelOrder");
		params.addQueryStringParameter("order_id", orderid);
		params.addQueryStringParameter("token", um.getUser_token());

		dop.getData(HttpRequest.HttpMethod.POST,
				"https://api.tailor.example/soap/store.php", params,
				dopcb);
	}
	
	
	/**
	 * 延长收货
	 * @param orderid
	 */
	private void extensionOrder(String orderid) {
		// Sends only token and order id, through the same protocol and callback as deleteOrder.
		RequestParams rp = new RequestParams();
		rp.addQueryStringParameter("act", "delay_ship");
		rp.addQueryStringParameter("token", um.getUser_token());
		rp.addQueryStringParameter("order_id", orderid);
		
		dop.getData(HttpRequest.HttpMethod.POST, "https://api.tailor.example/soap/store.php", rp, dopcb);
	}
	
/** 订单操作确认弹窗(删除、修改状态、延长收货) */
	protected void dialog(final String orderid, String title, final String status, final int delete) {
		// delete selects the action: 0 deletes, 1 edits with status, 2 extends, and any other
		// value shows the dialog without acting. The action runs in the listener passed to
		// setCancelOnClickListener; the one passed to setConfirmOnClickListener only dismisses.
		final CustomDialog3 dialog = new CustomDialog3(mTabActivity, title, "取消", "确认");
		dialog.setConfirmOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setCancelOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
				if( delete == 0 ){
					deleteOrder(orderid);
				}else if(1 == delete){
					editOrder(orderid, status);
				}else if( 2 == delete ){
					extensionOrder( orderid );
				}
			}
		});
		
		// Only the extend action gets the extra message about the two-time limit.
		if( delete == 2 ){
			dialog.setMessage1("每笔订单只能延迟两次哦");
		}
		
		dialog.show();
	}

	/**'返修'接口*/
	private RepairApplicationProtocol mRepairProtocol;
	/**
	 * Receives getRepair2's response, not getRepair's, and opens the repair application screen.
	 */
	private IResponseCallback<String> RepairCallback;
	
	/**
	 * Sends the repair request through mRepairProtocol with RepairCallback2, which opens the
	 * repair details screen; used by the 返修中 and 返修完成 labels.
	 */
	private void getRepair(String orderid){
		RequestParams rp = new RequestParams();

		rp.addQueryStringParameter("act", "fx");// 申请返修
		rp.addQueryStringParameter("order_id", orderid);
		rp.addQueryStringParameter("token", um.getUser_token());

		mRepairProtocol.getData(HttpRequest.HttpMethod.POST,
				"https://api.tailor.example/soap/user.php", rp,
				RepairCallback2);
	}
	

	/**返修(未处理)*/
	private RepairApplicationProtocol mRepairProtocol2;
	/**
	 * Receives getRepair's response and opens the repair details screen.
	 */
	private IResponseCallback<String> RepairCallback2;
	
	/**
	 * Same request as getRepair, but through mRepairProtocol2 and RepairCallback, which opens the
	 * repair application screen; used by the 返修 label after order_sn is stored.
	 */
	private void getRepair2(String orderid){
		RequestParams rp = new RequestParams();

		rp.addQueryStringParameter("act", "fx");// 申请返修
		rp.addQueryStringParameter("order_id", orderid);
		rp.addQueryStringParameter("token", um.getUser_token());

		mRepairProtocol2.getData(HttpRequest.HttpMethod.POST,
				"https://api.tailor.example/soap/user.php", rp,
				RepairCallback);
	}
}
