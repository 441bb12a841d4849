/*
 * Shows a paged, pull-to-refresh list of the signed-in user's orders for one status filter and
 * optional search key, built from JSON returned by the order-list endpoint. getData posts the
 * request, and the shared callback appends each page to orderlist, or replaces it after a refresh,
 * then notifies MyAdapter. setType, setSearch, onRefresh and onScrollStateChanged decide which
 * page to ask for, coordinating through the isBusy and pageIndex fields that the callbacks also
 * update. MyAdapter rebinds each row's buttons from the order's status and repair fields. Its
 * handlers either open other fragments through MainTabsActivity.changeFragment or confirm a
 * delete, status change or extension, after which the list reloads from page 1.
 */
package com.obraro.cotte.view2;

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
import com.obraro.cotte.fragment.LogisticsInfoFragment;
import com.obraro.cotte.fragment.MyWebViewFragment;
import com.obraro.cotte.fragment.OrderCommentGoodsListFragment;
import com.obraro.cotte.fragment.OrderDetailFragment;
import com.obraro.cotte.fragment.RepairApplicationFragment;
import com.obraro.cotte.fragment.RepairOrderDetailsFragment;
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
import com.haarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as scroll, refresh and item-click listener, so paging and pull-to-refresh are
 * both driven from this class; the constructor requires a MainTabsActivity context and fails with
 * a ClassCastException otherwise.
 */
public class OrderListView extends BaseView implements AliTailorClientConstants, AbsListView.OnScrollListener,
		OnDismissCallback, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

	private ListView listview;

	/**
	 * Page size sent with every list request; it is not used to decide when paging stops.
	 */
	private int pageSize = 20;

	/**
	 * Tab index passed through setType; only when it is 0 does the success callback toggle the
	 * empty-state customizing panel.
	 */
	private int currentIndex = -1;

	/**
	 * Status filter sent as the "status" parameter; setType replaces it, and every later page,
	 * refresh and reload reuses it.
	 */
	private String type = "3";

	/**
	 * True from a request's onStart until its success or failure callback; it blocks scroll paging
	 * and repeated searches so two list requests do not overlap.
	 */
	private boolean isBusy = false;

	/**
	 * Set by onRefresh so the next successful response clears orderlist before appending, instead
	 * of adding page 1 below the old rows.
	 */
	private boolean isRefresh = false;

	private UserModel um;

	/**
	 * Backing list for MyAdapter; it is only added to in the list callback and cleared on refresh,
	 * search and after an order action.
	 */
	private List<OrderListModel> orderlist = new ArrayList<OrderListModel>();

	private OrderListProtocol orderListProtocol;

	private IResponseCallback<String> callback;

	private MainTabsActivity mTabActivity;

	private BitmapUtils bitmapU;

	private String add_time;

	private String order_sn;

	private String order_id;

	private String statusname;

	private String comment_status;

	private String ship_delay;

	private SwipeRefreshLayout mSwipeLayout;

	/**
	 * Page last requested; scrolling increments it before the request, and a failed request steps
	 * it back so the same page is retried on the next scroll.
	 */
	private int pageIndex = 1;

	/**
	 * Search text kept from setSearch so later pages, refreshes and reloads keep the same filter.
	 */
	private String key = "";

	private LinearLayout llCustomizing;

	private Button btCustomizing;

	/**
	 * Row position recorded when cancel or confirm-receipt is tapped; nothing in this class reads
	 * it back.
	 */
	private int operatingPosition = 0;

	private MyAdapter adapter;

	private DeleteOrderProtocol dop;

	/**
	 * Shared by delete, status-change and extension requests; on success it toasts the server
	 * message and reloads page 1.
	 */
	private IResponseCallback<DataSourceModel<String>> dopcb;

	/**
	 * sign and free are filled from the repair response by RepairCallback and passed into the
	 * repair application screen; they keep the last values if parsing fails.
	 */
	private String sign = "";

	private String free = "";

	/**
	 * mRepairProtocol serves getRepair with RepairCallback2, and mRepairProtocol2 serves
	 * getRepair2 with RepairCallback.
	 */
	private RepairApplicationProtocol mRepairProtocol;
	private RepairApplicationProtocol mRepairProtocol2;

	private IResponseCallback<String> RepairCallback;

	private IResponseCallback<String> RepairCallback2;

	/**
	 * Order id written by a repair button click just before the request and read by whichever
	 * repair callback then runs.
	 */
	private String orderid;

	public OrderListView(Context context) {

		super(context);

		mTabActivity = (MainTabsActivity) context;

		View v = LayoutInflater.from(mTabActivity).inflate(R.layout.view_order_list_manage, this);

		// Caches the logged-in user; its token is attached to every request, so the user record
		// must exist before this view is built.
		um = ((AliApplication) mTabActivity.getApplication()).getUserRecord().getUser();

		// Views are bound before initData so the callbacks created there can reference
		// mSwipeLayout, adapter and llCustomizing.
		initViews(v);

		initData();

	}

	/**
	 * Loads page 1 for the given status only while the list is still empty, so calling it again
	 * for a tab that already has rows keeps them and changes neither type nor currentIndex.
	 */
	public void setType(String type, int currentIndex) {
		if (orderlist == null || orderlist.size() <= 0) {
			UtilsLog.d("====", "=type=" + type);
			this.type = type;
			this.currentIndex = currentIndex;
			getData(type, 1, "");
		}
	}

	/**
	 * Starts a new search from page 1 with the current type. The list is cleared first so results
	 * are not appended to the old rows; the call is ignored while a request is in flight.
	 */
	public void setSearch(String key) {
		if (!isBusy) {
			isBusy = true;
			if (orderlist != null) {
				orderlist.clear();
				adapter.notifyDataSetChanged();
			}
			this.key = key;
			getData(type, 1, key);
		}
	}

	/**
	 * Replaces this view as the list's scroll listener, which also turns off the load-more paging
	 * in onScrollStateChanged.
	 */
	public void setViewOnScrollListener(AbsListView.OnScrollListener listener) {
		listview.setOnScrollListener(listener);
	}

	private void initViews(View v) {
		listview = (ListView) v.findViewById(R.id.listview);
		listview.setOnItemClickListener(this);
		mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_orange_dark,
				android.R.color.holo_red_light);
		adapter = new MyAdapter();
		// MyAdapter is wrapped in a bottom-in animation adapter, but data changes are still
		// signalled through the inner adapter field.
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(adapter);
		swingBottomInAnimationAdapter.setAbsListView(listview);
		listview.setAdapter(swingBottomInAnimationAdapter);
		listview.setOnScrollListener(this);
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
	 * Creates the protocols and the callbacks they report to; it must run before any getData,
	 * dialog action or repair request because those use the objects built here.
	 */
	public void initData() {

		bitmapU = new BitmapUtils(mTabActivity, IMAGE_CACHE);

		orderListProtocol = new OrderListProtocol(mTabActivity);

		callback = new IResponseCallback<String>() {

			@Override
			public void onSuccess(String t) {

				// A refresh response replaces the list: the old rows are dropped and paging
				// restarts at 1. Other responses are appended as the next page.
				if (isRefresh) {
					isRefresh = false;
					orderlist.clear();
					pageIndex = 1;
				}

				isBusy = false;

				mSwipeLayout.setRefreshing(false);

				// Each entry in "data" becomes one OrderListModel, and its "item" array becomes
				// the goods list. A missing key throws JSONException; that is caught below, so
				// orders parsed before the failure stay in the list but notifyDataSetChanged is
				// skipped.
				try {
					JSONObject rawJsonObject = new JSONObject(t);
					JSONArray jsonArray = rawJsonObject.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						OrderListModel model = new OrderListModel();
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						model.setOrder_sn(jsonObject.getString("order_sn"));
						model.setAdd_time(jsonObject.getString("add_time"));
						model.setStatus(jsonObject.getString("status"));
						model.setStore_name(jsonObject.getString("store_name"));
						model.setRepair(jsonObject.getString("repair"));
						model.setOrder_id(jsonObject.getString("order_id"));
						model.setIs_repair(jsonObject.getString("is_repair"));
						model.setRepair_status(jsonObject.getString("repair_status"));
						model.setSign(jsonObject.getString("sign"));
						model.setFree(jsonObject.getString("free"));
						model.setRepair_status(jsonObject.getString("repair_status"));
						model.setOrder_amount(jsonObject.getString("order_amount"));
						model.setFinal_amount(jsonObject.getString("final_amount"));
						model.setStatusname(jsonObject.getString("statusname"));
						model.setComment_status(jsonObject.getString("comment_status"));
						model.setShip_delay(jsonObject.getString("ship_delay"));
						model.setWaybillno(jsonObject.getString("waybillno"));
						orderlist.add(model);
						// The order is added to orderlist before its goods are parsed, so an order
						// whose "item" array is malformed still appears, with only the goods read
						// so far.
						JSONArray jArray = jsonObject.getJSONArray("item");
						for (int h = 0; h < jArray.length(); h++) {
							OrderItemModel item = new OrderItemModel();
							JSONObject jsonObject2 = jArray.getJSONObject(h);
							item.setImg_url(jsonObject2.getString("img_url"));
							item.setGoods_name(jsonObject2.getString("goods_name"));
							item.setQuantity(jsonObject2.getString("quantity"));
							item.setPrice(jsonObject2.getString("price"));
							item.setSize(jsonObject2.getString("size"));
							model.getListGoods().add(item);
						}
					}

					if (orderlist != null) {
						adapter.notifyDataSetChanged();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only on tab index 0, an empty result shows the customizing panel and any row
				// hides it. This runs even when parsing failed.
				if (currentIndex == 0) {
					if (orderlist.size() == 0) {
						llCustomizing.setVisibility(View.VISIBLE);
					} else {
						llCustomizing.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onStart() {
				mSwipeLayout.setRefreshing(true);
				isBusy = true;
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				isBusy = false;
				mSwipeLayout.setRefreshing(false);
				// Steps pageIndex back so a failed load-more is retried. Page 1 is never reduced,
				// so a failed first page stays at 1.
				if (pageIndex > 1) {
					pageIndex--;
				}
				// Every error except code 103 is shown as a toast; 103 fails silently.
				if (errorModel.getCode() != 103) {
					Utils.toastShow(mTabActivity, errorModel.getMsg());
				}
			}
		};

		dop = new DeleteOrderProtocol(mTabActivity);
		dopcb = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onStart() {

			}

			// Any successful delete, status change or extension clears the list and requests page
			// 1 again with the current type and key, so row changes come from the server.
			@Override
			public void onSuccess(DataSourceModel<String> t) {
				Utils.toastShow(mTabActivity, t.info);
				orderlist.clear();
				adapter.notifyDataSetChanged();
				pageIndex = 1;
				getData(type, pageIndex, key);
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				Utils.toastShow(mTabActivity, errorModel.getMsg());
			}
		};
		mRepairProtocol2 = new RepairApplicationProtocol(mTabActivity);

		// Runs after getRepair2. It reads sign and free from the "data" object and opens the
		// repair application form with them plus the orderid and order_sn fields set by the tapped
		// button.
		RepairCallback = new IResponseCallback<String>() {

			@Override
			public void onSuccess(String t) {
				LoadingD.hideDialog();

				try {
					JSONObject jObject = new JSONObject(t);
					JSONObject jObject2 = jObject.getJSONObject("data");
					sign = jObject2.getString("sign");
					free = jObject2.getString("free");
				} catch (Exception e) {
					e.printStackTrace();
				}

				RepairApplicationFragment raf = new RepairApplicationFragment();

				Bundle bundle = new Bundle();
				bundle.putString("sign", sign);
				bundle.putString("free", free);
				bundle.putString("order_id", orderid);
				bundle.putString("order_sn", order_sn);

				raf.setArguments(bundle);
				mTabActivity.changeFragment(raf);
			}

			@Override
			public void onStart() {
				LoadingD.showDialog(mTabActivity);
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				Utils.toastShow(mTabActivity, errorModel.getMsg().toString());
			}
		};

		mRepairProtocol = new RepairApplicationProtocol(mTabActivity);

		// Runs after getRepair. The response body is ignored, and only the order id is passed to
		// the repair order details screen.
		RepairCallback2 = new IResponseCallback<String>() {

			@Override
			public void onSuccess(String t) {
				LoadingD.hideDialog();

				RepairOrderDetailsFragment rodF = new RepairOrderDetailsFragment();

				Bundle bundle = new Bundle();
				bundle.putString("order_id", orderid);

				rodF.setArguments(bundle);
				mTabActivity.changeFragment(rodF);
			}

			@Override
			public void onStart() {
				LoadingD.showDialog(mTabActivity);
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				Utils.toastShow(mTabActivity, errorModel.getMsg().toString());
			}
		};
	}

	/**
	 * Posts one list request: page number pageI, status filter type and search text where,
	 * authenticated by the user token. Results always arrive in the shared callback field.
	 */
	private void getData(String type, int pageI, String where) {

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "orderList_v2");
		params.addQueryStringParameter("pageSize", "" + pageSize);
		params.addQueryStringParameter("status", type);
		params.addQueryStringParameter("search", "" + where);
		params.addQueryStringParameter("pageIndex", "" + pageI);
		params.addQueryStringParameter("token", um.getUser_token());

		orderListProtocol.getData(HttpRequest.HttpMethod.POST, "https://api.tailor.example/soap/profit.php", params,
				callback);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	/**
	 * When scrolling stops with the last row visible and no request running, the next page is
	 * requested. For example, 20 rows shown on page 1 with row 19 visible gives pageIndex 2.
	 */
	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {

		// load the next page once the last row is visible
		if (!isBusy && listview.getCount() > 0 && listview.getLastVisiblePosition() == (listview.getCount() - 1)) {
			pageIndex++;
			getData(type, pageIndex, key);
		}
	}

	@Override
	public void onDismiss(AbsListView arg0, int[] arg1) {

	}

	/**
	 * Pull-to-refresh reloads page 1 with the current type and key. isRefresh makes the success
	 * callback clear the old rows only once the new data has arrived.
	 */
	@Override
	public void onRefresh() {
		isRefresh = true;
		pageIndex = 1;
		getData(type, 1, key);
	}

	private OrderClick orderClick;

	/**
	 * Callback for the hosting screen; it is invoked with type 1 and null arguments when the
	 * payment web page reports back. It must be set before that happens.
	 */
	public interface OrderClick {
		void onClick(int type, String orderId, TextView view);
	}

	public void setOrderClick(OrderClick click) {
		this.orderClick = click;
	}

	/**
	 * Row adapter over orderlist. Each bind rebuilds the nested goods list and reattaches all
	 * button listeners for the order at that position.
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

		/**
		 * Row views are recycled, so every button's visibility, text, tag and listener is reset on
		 * each bind. Otherwise a row could show the buttons of the order previously drawn in it.
		 */
		@Override
		public View getView(final int position, View v, ViewGroup arg2) {
			ViewHolder holder;
			final int pos = position;
			if (v == null) {
				holder = new ViewHolder();
				v = View.inflate(mTabActivity, R.layout.item_order_list, null);
				holder.btn_delete = (Button) v.findViewById(R.id.btn_delete);
				holder.btn_repair = (Button) v.findViewById(R.id.btn_repair);
				holder.btn_logistics = (Button) v.findViewById(R.id.btn_logistics);
				holder.btn_operating = (Button) v.findViewById(R.id.btn_operating);
				holder.tv_money = (TextView) v.findViewById(R.id.tv_money);
				holder.tv_order_number = (TextView) v.findViewById(R.id.tv_order_number);
				holder.tv_status = (TextView) v.findViewById(R.id.tv_status);
				holder.ll_item = (LinearLayout) v.findViewById(R.id.ll_item);
				holder.btn_single_again = (Button) v.findViewById(R.id.btn_single_again);
				holder.tv_store_name = (TextView) v.findViewById(R.id.tv_store_name);
				holder.lv_return_repair = (MyListView) v.findViewById(R.id.lv_return_repair);
				holder.btn_cancle_order = (Button) v.findViewById(R.id.btn_cancle_order);
				holder.btn_confrim = (Button) v.findViewById(R.id.btn_confrim);
				holder.btn_extension = (Button) v.findViewById(R.id.btn_extension);
				holder.btn_comment = (Button) v.findViewById(R.id.btn_comment);

				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			final OrderListModel om = orderlist.get(position);

			List<OrderItemModel> itemlist = om.getListGoods();

			// A new goods adapter is created for each bind. The goods list and date shown belong
			// to this row's order.
			final ItemAdapter itemAdapter = new ItemAdapter(mTabActivity, itemlist);

			holder.lv_return_repair.setAdapter(itemAdapter);
			holder.lv_return_repair.setTag(om);
			// The order is read from the list's tag rather than captured, so a tap on a goods row
			// opens the order currently bound to this recycled view.
			holder.lv_return_repair.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					jump((OrderListModel) arg0.getTag());
				}
			});

			itemAdapter.mDate = om.getAdd_time();

			// The repair button is hidden by default and shown only for orders whose is_repair is
			// not "0"; its label and target depend on repair and free.
			holder.btn_repair.setVisibility(View.GONE);

			if (!om.getIs_repair().equals("0")) {

				holder.btn_repair.setTag(om);

				// repair is parsed as an integer, so a non-numeric value throws
				// NumberFormatException during binding. For 1 to 11, only free "0" with repair "5"
				// offers a new repair request through getRepair2; any other combination, such as
				// repair "5" with free "1", shows the in-progress label and opens details through
				// getRepair.
				if (Integer.valueOf(om.getRepair()) >= 1 && Integer.valueOf(om.getRepair()) < 12) {
					if ("0".equals(om.getFree()) && "5".equals(om.getRepair())) {
						holder.btn_repair.setVisibility(View.VISIBLE);
						holder.btn_repair.setText("返修");
						holder.btn_repair.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								OrderListModel om = (OrderListModel) arg0.getTag();
								orderid = om.getOrder_id();
								order_sn = om.getOrder_sn();
								UtilsLog.i("xxxxxxxxxxxxxxxx", om.getOrder_id());

								getRepair2(om.getOrder_id());
							}
						});

					} else {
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
					// repair "0" also offers a new request. The order id and number are stored in
					// fields that RepairCallback reads when the response returns.
					holder.btn_repair.setVisibility(View.VISIBLE);
					holder.btn_repair.setText("返修");
					holder.btn_repair.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							OrderListModel om = (OrderListModel) arg0.getTag();
							orderid = om.getOrder_id();
							order_sn = om.getOrder_sn();
							UtilsLog.i("xxxxxxxxxxxxxxxx", om.getOrder_id());

							getRepair2(om.getOrder_id());
						}
					});
				} else {
					// Reached for repair values outside 0 to 11, for example 12. It shows the
					// completed label and opens repair details through getRepair.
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

			// Hidden here and re-shown by the status switch below, so each bind starts from the
			// same state.
			holder.btn_delete.setVisibility(View.GONE);

			holder.btn_operating.setVisibility(View.GONE);

			holder.btn_single_again.setVisibility(View.GONE);

			holder.btn_cancle_order.setVisibility(View.GONE);

			holder.btn_confrim.setVisibility(View.GONE);

			holder.btn_comment.setVisibility(View.GONE);
			holder.btn_extension.setVisibility(View.GONE);

			holder.tv_money.setText("￥" + om.getFinal_amount());
			holder.tv_order_number.setText("订单：" + om.getOrder_sn());
			holder.tv_status.setText("" + om.getStatusName());
			holder.tv_store_name.setText("" + om.getStore_name());

			// status is parsed as an integer and drives the switch at the end. A non-numeric
			// status throws during binding.
			int status = Integer.valueOf(om.getStatus());

			// The delete dialog uses action code 0, which calls deleteOrder with the order id
			// stored in this tag.
			holder.btn_delete.setTag(om.getOrder_id());
			holder.btn_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog(arg0.getTag().toString(), "确认删除吗？", "", 0);
				}
			});

			holder.btn_operating.setTag(om);
			holder.btn_operating.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					OrderListModel om = (OrderListModel) arg0.getTag();

					int stu = Integer.valueOf(om.getStatus());
					// Only status 11 has an action. It opens the payment page in a web fragment
					// whose callback notifies orderClick; other statuses do nothing on tap.
					switch (stu) {
						case 11:
							Bundle bundle = new Bundle();
							bundle.putString("title", getResources().getString(R.string.title_charge));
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

			// Cancel sends status "0" through editOrder (dialog code 1) and records the row
			// position.
			holder.btn_cancle_order.setTag(om.getOrder_id());
			holder.btn_cancle_order.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog(v.getTag().toString(), "确定取消订单？", "0", 1);
					operatingPosition = pos;
				}
			});

			// Confirm-receipt sends status "40" through editOrder (dialog code 1).
			holder.btn_confrim.setTag(om.getOrder_id());
			holder.btn_confrim.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog(v.getTag().toString(), "请确认您已收到货并且不需要退换？", "40", 1);
					operatingPosition = pos;
				}
			});

			// Dialog code 2 calls extensionOrder and adds an extra message line to the dialog.
			holder.btn_extension.setTag(om.getOrder_id());
			holder.btn_extension.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog(v.getTag().toString(), "确认延长收货时间!", "", 2);
				}
			});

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

			// The logistics button is hidden here and shown by the switch only for statuses 30 and
			// 40. It opens tracking for the order's waybill number with its goods list.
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

			// Per-status buttons: 11 shows pay and cancel; 30 and 40 show logistics; 30 adds
			// confirm and, when ship_delay is "1", extension; 40 adds the comment button. Statuses
			// not listed keep everything hidden.
			switch (status) {
				case 11:

					holder.btn_operating.setVisibility(View.VISIBLE);
					holder.btn_operating.setText(mTabActivity.getString(R.string.orderl_pay));
					holder.btn_cancle_order.setVisibility(View.VISIBLE);

					break;
				case 20:
					holder.btn_operating.setText(mTabActivity.getString(R.string.orderl_detail));
					break;

				case 30:
					holder.btn_logistics.setVisibility(View.VISIBLE);
					holder.btn_operating.setText(mTabActivity.getString(R.string.orderl_detail));
					// ship_delay "0" shows confirm only and "1" shows confirm plus extension; any
					// other or null value shows neither.
					if (!Utils.isNull(om.getShip_delay()) && om.getShip_delay().equals("0")) {
						holder.btn_confrim.setVisibility(View.VISIBLE);
						holder.btn_extension.setVisibility(View.GONE);
					} else if (!Utils.isNull(om.getShip_delay()) && om.getShip_delay().equals("1")) {
						holder.btn_extension.setVisibility(View.VISIBLE);
						holder.btn_confrim.setVisibility(View.VISIBLE);
					}

					break;
				case 40:
					holder.btn_logistics.setVisibility(View.VISIBLE);
					holder.btn_comment.setVisibility(View.VISIBLE);
					// comment_status "0" shows a disabled button with the first label. Any other
					// value, including null, shows an enabled button that opens the goods comment
					// screen.
					if (!Utils.isNull(om.getComment_status()) && om.getComment_status().equals("0")) {
						holder.btn_comment.setText("已评价");
						holder.btn_comment.setEnabled(false);
					} else {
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
	 * Holder used by both adapters: MyAdapter fills the order-row fields, and ItemAdapter fills
	 * iv_picture, the three repair content views, tv_money1 and tv_number.
	 */
	private class ViewHolder {
		private Button btn_cancle_order;
		private Button btn_confrim;
		private Button btn_extension;
		private TextView tv_store_name;
		private Button btn_single_again;
		private TextView tv_status;
		private TextView tv_order_number;
		private TextView tv_money;
		private Button btn_operating;
		private Button btn_logistics;
		private Button btn_delete;
		private Button btn_repair;
		private Button btn_comment;
		LinearLayout ll_item;

		private ImageView iv_picture;
		private TextView tv_repair_content1;
		private TextView tv_repair_content2;
		private TextView tv_repair_content3;
		private TextView tv_money1;
		private TextView tv_number;
		private MyListView lv_return_repair;

	}

	/**
	 * Adapter for one order's goods. It shares the order's goods list as given, and mDate is the
	 * order's add_time, shown formatted as a date on every goods row.
	 */
	private class ItemAdapter extends BaseAdapter {

		private List<OrderItemModel> mList;
		private LayoutInflater mInflater;
		private String mDate;

		public ItemAdapter(Context context, List<OrderItemModel> mList) {
			mInflater = LayoutInflater.from(context);
			this.mList = mList;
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
				holder.iv_picture = (ImageView) v.findViewById(R.id.iv_picture);
				holder.tv_repair_content1 = (TextView) v.findViewById(R.id.tv_repair_content1);
				holder.tv_repair_content2 = (TextView) v.findViewById(R.id.tv_repair_content2);
				holder.tv_repair_content3 = (TextView) v.findViewById(R.id.tv_repair_content3);
				holder.tv_money1 = (TextView) v.findViewById(R.id.tv_money1);
				holder.tv_number = (TextView) v.findViewById(R.id.tv_number);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			// The placeholder images are reconfigured on the shared BitmapUtils on every bind,
			// before the goods image URL is loaded.
			bitmapU.configDefaultLoadingImage(getResources().getDrawable(R.drawable.banner_temp));
			bitmapU.configDefaultLoadFailedImage(getResources().getDrawable(R.drawable.banner_temp));
			bitmapU.display(holder.iv_picture, mList.get(position).getImg_url());
			holder.tv_repair_content1.setText(mList.get(position).getGoods_name());
			holder.tv_money1.setText(mList.get(position).getPrice());
			holder.tv_repair_content2.setText(mList.get(position).getSize());
			holder.tv_number.setText(mList.get(position).getQuantity());
			holder.tv_repair_content3.setText(Utils.TimeStampDate(mDate, "yyyy-MM-dd"));

			return v;
		}

	}

	/**
	 * Opens the order detail screen with the order's id, status name, status code, goods list and
	 * the model itself. The detail fragment's callback does nothing.
	 */
	private void jump(OrderListModel om) {
		OrderDetailFragment fragment = new OrderDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("order_id", om.getOrder_id());
		bundle.putString("order_status", om.getStatusName());
		bundle.putString("status_id", om.getStatus());
		// The goods list is cast to Serializable to fit in the Bundle; the cast fails if the
		// model's list type is not Serializable.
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
	 * Payment page URL for one order, authenticated by the user's api auth code in the query
	 * string.
	 */
	private String getChargeUrl(String order) {
		String url = "https://shop.tailor.example/order-orderPay-" + order + ".html?token=" + um.getApi_auth_code();
		UtilsLog.d("====", "url===order-orderPay-" + order);
		return url;
	}

	/**
	 * Reorder page URL with the user id, token and order id in the path, separated by "-".
	 */
	private String getSingle_again(String order) {
		return "https://m.tailor.example/order-secondOrderApp-" + um.getUser_id() + "-" + um.getUser_token()
				+ "-" + order + ".html";
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * 修改订单状态
	 *
	 * @param orderId
	 * @param status
	 */
	private void editOrder(String orderId, String status) {
		// Sets the order to the given status through the store endpoint. The reply goes to dopcb,
		// which reloads the list from page 1.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "editOrderStatus");
		params.addQueryStringParameter("order_id", orderId);
		params.addQueryStringParameter("status", status);
		params.addQueryStringParameter("token", um.getUser_token());
		params.addQueryStringParameter("client", "android");
		dop.getData(HttpRequest.HttpMethod.POST, "https://api.tailor.example/soap/store.php", params, dopcb);
	}

	/**
	 * Deletes the order through the store endpoint; the list reloads from page 1 on success.
	 */
	private void deleteOrder(String orderId) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "storeDelOrder");
		params.addQueryStringParameter("order_id", orderId);
		params.addQueryStringParameter("token", um.getUser_token());
		dop.getData(HttpRequest.HttpMethod.POST, "https://api.tailor.example/soap/store.php", params, dopcb);
	}

	/**
	 * Asks the store endpoint to extend the receiving time; the dialog warns that each order can
	 * be extended only twice.
	 */
	private void extensionOrder(String orderId) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "delay_ship");
		params.addQueryStringParameter("token", um.getUser_token());
		params.addQueryStringParameter("order_id", orderId);
		dop.getData(HttpRequest.HttpMethod.POST, "https://api.tailor.example/soap/store.php", params, dopcb);
	}

	// delete: 0 deletes the order, 1 changes its status, 2 extends the receiving time
	protected void dialog(final String orderId, String title, final String status, final int delete) {
		// Builds the confirmation dialog. The order action is chosen by the delete code and runs
		// from one of the two button listeners; the other only dismisses.
		final CustomDialog3 dialog = new CustomDialog3(mTabActivity, title, "取消", "确认");
		dialog.setConfirmOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCancelOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				if (delete == 0) {
					deleteOrder(orderId);
				} else if (1 == delete) {
					editOrder(orderId, status);
				} else if (2 == delete) {
					extensionOrder(orderId);
				}
			}
		});
		if (delete == 2) {
			dialog.setMessage1("每笔订单只能延迟两次哦");
		}
		dialog.show();
	}

	// 获取返修状态
	private void getRepair(String orderId) {
		// Fetches repair data for an order; RepairCallback2 then opens repair details without
		// using the response body.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "fx");
		params.addQueryStringParameter("order_id", orderId);
		params.addQueryStringParameter("token", um.getUser_token());
		mRepairProtocol.getData(HttpRequest.HttpMethod.POST, "https://api.tailor.example/soap/user.php", params,
				RepairCallback2);
	}

	/**
	 * Same request as getRepair, but RepairCallback reads sign and free from it and opens the
	 * repair application form.
	 */
	private void getRepair2(String orderId) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "fx");
		params.addQueryStringParameter("order_id", orderId);
		params.addQueryStringParameter("token", um.getUser_token());
		mRepairProtocol2.getData(HttpRequest.HttpMethod.POST, "https://api.tailor.example/soap/user.php", params,
				RepairCallback);
	}

	private String date;

}
