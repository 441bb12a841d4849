/*
 * Shows one order's details and the actions the user may take on it. onCreateView reads "order_id"
 * from the arguments and builds the request callbacks in initData. initViews binds the widgets,
 * then getData posts an "orderInfoF" request. On success, JsonAnalyze parses the reply's "data"
 * object into orderDeatil, and setData fills the labels, price rows, invoice block and the goods
 * and log lists, and picks the visible buttons from the order's status string. Button clicks open
 * a confirm dialog or post repair requests; their callbacks toast, then reload, go back or open
 * another fragment. orderDeatil is the shared state read by the click handlers and the goods
 * adapter.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.activity.MainTabsActivity.TBStyle;
import com.obraro.cotte.adapter.OrderOperateLogAdapter;
import com.obraro.cotte.http.DeleteOrderProtocol;
import com.obraro.cotte.http.RepairApplicationProtocol;
import com.obraro.cotte.http.SimpleProtocol;
import com.obraro.cotte.http.callback.FragmentCallback;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.InvoiceModel;
import com.obraro.cotte.model.OrderDetailsModel;
import com.obraro.cotte.model.OrderItemModel;
import com.obraro.cotte.model.OrderModel;
import com.obraro.cotte.model.UserModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.obraro.cotte.view.CustomDialog3;
import com.obraro.cotte.view.NoticeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderDetailFragment extends BaseFragment implements OnClickListener,
		AliTailorClientConstants {
	/**
	 * Log tag for the order JSON and invoice title written in JsonAnalyze and setData.
	 */
	private final static String TAG = OrderDetailFragment.class
			.getSimpleName();
	/**
	 * Created in onCreateView; the goods adapter uses it to load each row's image.
	 */
	private BitmapUtils bu;
	private Activity activity;
	private MainTabsActivity mTabActivity;
	private TextView tv_bank, tv_bank_num, tv_sn, tv_addr, tv_tel,
			tv_fapiao_name, tv_fapiao_type, tv_order_remark, tv_money1,
			tv_money2, tv_yue, tv_diyongquan, tv_measure_money, tv_goods_money,
			tv_style_prompt;
	private LinearLayout ll_ri, ll_i, ll_fapiaoinfo, ll_fapiao, ll_cr, ll_b,
			ll_e, ll_money1;
	private RelativeLayout ll_money2;
	private Button btn_comment, btn_single_again, btn_delete, btn_operating,
			btn_logistics, btn_confrim, btn_cancle_order, btn_extension,
			btn_repair;
	private SimpleProtocol orderDetialProtocal;
	private RepairApplicationProtocol mRepairProtocol,mRepairProtocol2;
	private String orderId;
	private UserModel um;
	/**
	 * Array sizes and loop bounds for the tag lookups in initViews; they are declared before the
	 * arrays because field initializers run in order, so tvis and tvris get lengths 7 and 3.
	 */
	private int tvisL = 7, tvrisL = 3;

	/**
	 * Filled from views tagged "tvi1".."tvi7"; setData writes only indexes 0, 1, 3, 5 and 6
	 * (status name, order number, date, amount, payment).
	 */
	private TextView[] tvis = new TextView[tvisL];
	/**
	 * Filled from views tagged "tvr1".."tvr3"; setData writes receiver name, phone and area plus
	 * address into them in that order.
	 */
	private TextView[] tvris = new TextView[tvrisL];
	private NoticeView noticeView;
	private ScrollView scrollview;

	private ListView lvOperationlog;
	private ListView listview_goods;

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity is not a MainTabsActivity; every
		// navigation and toast in this class goes through mTabActivity.
		mTabActivity = (MainTabsActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.act_order_detail, null);
		activity = getActivity();
		bu = new BitmapUtils(activity);
		// Cached user whose token and auth code are put into the action requests and the pay and
		// re-order URLs.
		um = ((AliApplication) getActivity().getApplication()).getUserRecord()
				.getUser();
		mTabActivity.updateToolBar(TBStyle.NO_BOTTOM,
				getString(R.string.orderd_title), this);
		// initData must run first so orderId and the callbacks exist, and initViews must bind
		// noticeView before getData's callbacks touch it.
		initData();
		initViews(v);
		getData();
		return v;
	}

	/**
	 * Empty; btn_comment is registered here in initViews, but setData gives it its own listener.
	 */
	@Override
	public void onClick(View view) {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void initViews(View v) {
		tv_money1 = (TextView) v.findViewById(R.id.tv_money1);

		ll_b = (LinearLayout) v.findViewById(R.id.ll_b);
		ll_cr = (LinearLayout) v.findViewById(R.id.ll_cr);
		ll_e = (LinearLayout) v.findViewById(R.id.ll_e);
		ll_i = (LinearLayout) v.findViewById(R.id.ll_i);
		ll_ri = (LinearLayout) v.findViewById(R.id.ll_ri);

		// Builds tags "tvr1".."tvr3" and stores them at index i-1; findViewWithTag returns null if
		// the layout lacks a tag.
		for (int i = 1; i <= tvrisL; i++) {
			String tag = "tvr" + i;
			tvris[i - 1] = (TextView) ll_ri.findViewWithTag(tag);
		}
		for (int i = 1; i <= tvisL; i++) {
			String tag = "tvi" + i;
			tvis[i - 1] = (TextView) ll_i.findViewWithTag(tag);
		}

		noticeView = (NoticeView) v.findViewById(R.id.noticeView);
		// After a failed load noticeView shows a refresh control; clicking it shows progress and
		// runs getData again.
		noticeView.setOnRefreshClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				noticeView.showProgress();
				getData();
			}
		});
		// On first creation orderDeatil is still null, so progress stays up; if this instance
		// already holds a parsed order (view rebuilt), the progress is hidden at once while
		// getData reloads.
		if (orderDeatil != null) {
			noticeView.hideProgress();
		}

		tv_style_prompt = (TextView) v.findViewById(R.id.tv_style_prompt);
		lvOperationlog = (ListView) v.findViewById(R.id.operationlog_lv);
		listview_goods = (ListView) v.findViewById(R.id.listview_goods);

		tv_goods_money = (TextView) v.findViewById(R.id.tv_goods_money);
		tv_measure_money = (TextView) v.findViewById(R.id.tv_measure_money);
		tv_diyongquan = (TextView) v.findViewById(R.id.tv_diyongquan);
		tv_yue = (TextView) v.findViewById(R.id.tv_yue);

		ll_money2 = (RelativeLayout) v.findViewById(R.id.ll_money2);
		ll_money1 = (LinearLayout) v.findViewById(R.id.ll_money1);
		scrollview = (ScrollView) v.findViewById(R.id.scrollview);
		tv_money2 = (TextView) v.findViewById(R.id.tv_money2);
		btn_comment = (Button) v.findViewById(R.id.btn_comment);
		btn_comment.setOnClickListener(this);
		tv_order_remark = (TextView) v.findViewById(R.id.tv_order_remark);
		tv_fapiao_name = (TextView) v.findViewById(R.id.tv_fapiao_name);
		tv_fapiao_type = (TextView) v.findViewById(R.id.tv_fapiao_type);
		ll_fapiao = (LinearLayout) v.findViewById(R.id.ll_fapiao);
		ll_fapiaoinfo = (LinearLayout) v.findViewById(R.id.ll_fapiaoinfo);
		tv_sn = (TextView) v.findViewById(R.id.tv_sn);
		tv_addr = (TextView) v.findViewById(R.id.tv_addr);
		tv_tel = (TextView) v.findViewById(R.id.tv_tel);
		tv_bank = (TextView) v.findViewById(R.id.tv_bank);
		tv_bank_num = (TextView) v.findViewById(R.id.tv_bank_num);

		btn_delete = (Button) v.findViewById(R.id.btn_delete);
		btn_repair = (Button) v.findViewById(R.id.btn_repair);
		btn_logistics = (Button) v.findViewById(R.id.btn_logistics);
		btn_operating = (Button) v.findViewById(R.id.btn_operating);
		btn_single_again = (Button) v.findViewById(R.id.btn_single_again);
		btn_cancle_order = (Button) v.findViewById(R.id.btn_cancle_order);
		btn_confrim = (Button) v.findViewById(R.id.btn_confrim);
		btn_extension = (Button) v.findViewById(R.id.btn_extension);
		btn_comment = (Button) v.findViewById(R.id.btn_comment);
		// All action buttons start hidden; btn_logistics and btn_extension are not reset here, so
		// they keep the layout's visibility until setData changes them.
		btn_delete.setVisibility(View.GONE);
		btn_operating.setVisibility(View.GONE);
		btn_single_again.setVisibility(View.GONE);
		btn_cancle_order.setVisibility(View.GONE);
		btn_confrim.setVisibility(View.GONE);
		btn_comment.setVisibility(View.GONE);
		btn_repair.setVisibility(View.GONE);
	}

	/**
	 * Null until the first successful parse; each reload replaces it.
	 */
	private OrderDetailsModel orderDeatil;

	private void initData() {
		// getArguments() must be non-null and carry "order_id", which every request below sends.
		orderId = getArguments().getString("order_id");
		// Pair used only for cancelling an order: on success it toasts the server's info text and
		// leaves through backFragment.
		dopCanel = new DeleteOrderProtocol(mTabActivity);
		dopcbCanel = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onSuccess(DataSourceModel<String> t) {
				Utils.toastShow(mTabActivity, t.info);
				mTabActivity.backFragment();
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				Utils.toastShow(mTabActivity, errorModel.getMsg());
			}
		};

		// Pair used for delete, status edit and delivery extension: on success it toasts and calls
		// getData so the page shows the new state.
		dop = new DeleteOrderProtocol(mTabActivity);
		dopcb = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onSuccess(DataSourceModel<String> t) {
				Utils.toastShow(mTabActivity, t.info);
				getData();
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
		// Reads data.sign and data.free from the reply and opens RepairApplicationFragment with
		// them, the order id and the order number; any JSON error ends in the parse-failure toast.
		RepairCallback = new IResponseCallback<String>() {

			@Override
			public void onSuccess(String t) {
				LoadingD.hideDialog();
				JSONObject obj;
				try {
					obj = new JSONObject(t);
					JSONObject data = obj.getJSONObject("data");
					String sign = data.getString("sign");
					RepairApplicationFragment raf = new RepairApplicationFragment();
					Bundle bundle = new Bundle();
					bundle.putString("sign", sign);
					bundle.putString("order_id", orderId);
					bundle.putString("free", data.getString("free"));
					// Reads orderDeatil, which is already set, since the repair buttons only get
					// listeners inside setData.
					bundle.putString("order_sn", orderDeatil.getOrder_info().getOrder_sn());
					raf.setArguments(bundle);
					mTabActivity.changeFragment(raf);

				} catch (Exception e) {
					e.printStackTrace();
					Utils.toastShow(mTabActivity, "解析失败!");
				}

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
		// Parses the reply but uses none of it; navigation to RepairOrderDetailsFragment with the
		// order id sits outside the try, so it happens even if parsing fails.
		RepairCallback2 = new IResponseCallback<String>() {

			@Override
			public void onSuccess(String t) {
				LoadingD.hideDialog();
				JSONObject obj;
				try {
					obj = new JSONObject(t);
					JSONObject data = obj.getJSONObject("data");

				} catch (Exception e) {
					e.printStackTrace();
				}
				RepairOrderDetailsFragment rodF = new RepairOrderDetailsFragment();
				Bundle bundle = new Bundle();
				bundle.putString("order_id", orderId);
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

	private void getData() {
		// A new protocol object is made on each load; the token is read from the application's
		// user record at call time, not from um.
		orderDetialProtocal = new SimpleProtocol(mTabActivity);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "orderInfoF");
		params.addQueryStringParameter("orderId", orderId);
		params.addQueryStringParameter(
				"token",
				((AliApplication) activity.getApplication()).getUserRecord()
						.getUser().getUser_token());

		orderDetialProtocal.getData(HttpMethod.POST, "https://api.tailor.example/soap/profit.php", params,
				new IResponseCallback<String>() {
					@Override
					public void onSuccess(String t) {
						// Both the notice progress and the loading dialog are hidden before
						// parsing, so they close even if parsing fails.
						noticeView.hideProgress();
						LoadingD.hideDialog();
						JsonAnalyze(t);

					}

					@Override
					public void onStart() {
						LoadingD.showDialog(mTabsActivity);
					}

					@Override
					public void onFailure(ErrorModel errorModel) {
						// Switches the notice view to its refresh state, whose listener from
						// initViews retries getData.
						noticeView.showRefresh();
						LoadingD.hideDialog();
						Utils.toastShow(activity, errorModel.getMsg());
					}
				});
	}

	/**
	 * Expects a JSON object whose "data" field holds the order. setData runs inside the try, so
	 * any exception it throws (bad number, null order_info) also ends in the "解析失败!" toast.
	 */
	private void JsonAnalyze(String json) {
		try {
			UtilsLog.i(TAG, json);
			JSONObject jsonObj = new JSONObject(json);
			Gson gson = Utils.getGson();
			Type types = new TypeToken<OrderDetailsModel>() {
			}.getType();
			orderDeatil = gson.fromJson(jsonObj.getString("data"), types);
			setData();
			// Runs after setData, so a null order_info throws here into the catch only after the
			// screen was filled.
			UtilsLog.i(TAG, String.valueOf(orderDeatil.getOrder_info().getInvoice_title()));
		} catch (Exception e) {
			e.printStackTrace();
			Utils.toastShow(mTabActivity, "解析失败!");
		}
	}

	private void setData() {

		// The second if is the whole body of this one: the repair button is only set up when
		// is_repair is not "0". Then repair "1".."7" shows "返修中" and calls getRepair, "0" shows
		// "返修" and calls getRepair2, and any other number, e.g. "8", shows "返修完成" and calls
		// getRepair. A non-numeric value throws from Integer.valueOf.
		if (orderDeatil != null
				&& !orderDeatil.getOrder_info().getIs_repair().equals("0"))
		if(Integer.valueOf(orderDeatil.getOrder_info().getRepair()) >= 1&& Integer.valueOf(orderDeatil.getOrder_info().getRepair()) < 8){
			btn_repair.setVisibility(View.VISIBLE);
			btn_repair.setText("返修中");
			btn_repair.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
                        getRepair(orderDeatil.getOrder_info().getOrder_id());
				}
			});
			
		}else if(orderDeatil.getOrder_info().getRepair().equals("0")){
			btn_repair.setVisibility(View.VISIBLE);
			btn_repair.setText("返修");
			btn_repair.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
                        getRepair2(orderDeatil.getOrder_info().getOrder_id());
				}
			});
			
		}else{
			btn_repair.setVisibility(View.VISIBLE);
			btn_repair.setText("返修完成");
			btn_repair.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
                        getRepair(orderDeatil.getOrder_info().getOrder_id());
				}
			});
			
		}

		// 删除订单
		btn_delete.setTag(orderId);
		// Mode 0 of dialog leads to deleteOrder; the empty status is not read in that mode.
		btn_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog(orderId, "确认删除吗？", "", 0);
			}
		});
		// 订单操作 这里用来支付
		btn_operating.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				// Only status 11 (awaiting payment, as the case comment says) acts; any other
				// status makes the click do nothing.
				int stu = Integer.valueOf(orderDeatil.getOrder_info()
						.getStatus());
				switch (stu) {
				case 11://进行订单支付
					MyWebViewFragment webViewFragment = new MyWebViewFragment();
					Bundle bundle = new Bundle();
					bundle.putString("title",getResources().getString(R.string.title_charge));
					bundle.putString("url",getChargeUrl(orderId));		
					bundle.putInt("style", 1);
					 // When the payment web page reports back through the callback, the order is
					 // reloaded to show its new status.
					 webViewFragment.setFragmentCallback(new FragmentCallback() {
                         @Override
						public void call(Bundle b) {
							 getData();
						}
					 });
					webViewFragment.setArguments(bundle);
					mTabActivity.changeFragment(webViewFragment);
					break;
				}
			}
		});
		// 再次购买
		btn_single_again.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				bundle.putString("title",getResources().getString(R.string.fragment1_neworder));// 标题
				bundle.putString("url",getSingle_again(orderId));		
				MyWebViewFragment onlineOrderFragment=new MyWebViewFragment();
				onlineOrderFragment.setArguments(bundle);
				mTabActivity.changeFragment(onlineOrderFragment);
			}
		});
		btn_single_again.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				bundle.putString("title",getResources().getString(R.string.fragment1_neworder));// 标题
				bundle.putString("url",getSingle_again(orderId));		
				MyWebViewFragment onlineOrderFragment=new MyWebViewFragment();
				onlineOrderFragment.setArguments(bundle);
				mTabActivity.changeFragment(onlineOrderFragment);
			}
		});

		// 取消订单
		btn_cancle_order.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mode 1 with status "0" goes to canelOrder, whose callback leaves this page.
				dialog(orderId, "确定取消订单？", "0", 1);
			}
		});
		// 确认收货
		btn_confrim.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mode 1 with status "40" goes to editOrder, whose callback reloads this page.
				dialog(orderId, "请确认您已收到货并且不需要退换？", "40", 1);
			}
		});
		// 延长收货
		btn_extension.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mode 2 goes to extensionOrder; dialog adds an extra message line for this mode.
				dialog(orderId, "确认延长收货时间!", "", 2);
			}
		});

		btn_comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				OrderCommentGoodsListFragment ocglf = new OrderCommentGoodsListFragment();
				Bundle b = new Bundle();
				b.putString("orderId", orderId);
				ocglf.setArguments(b);
				mTabActivity.changeFragment(ocglf);

			}
		});

		btn_logistics.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Guards against a click before any order is loaded; passes the goods list
				// directly plus the waybill number and add time.
				if (orderDeatil != null) {
					LogisticsInfoFragment ocglf = new LogisticsInfoFragment();
					ocglf.setListGoods(orderDeatil.getOrder_goods_list());
					Bundle bundle=new Bundle();
					bundle.putString("logisticsCode", orderDeatil.getOrder_info().getWaybillno());
					bundle.putString("add_time", orderDeatil.getOrder_info().getAdd_time());
					ocglf.setArguments(bundle);
					mTabActivity.changeFragment(ocglf);
				}
			}
		});

		// parseInt throws on a missing or non-numeric status, which JsonAnalyze turns into a
		// toast. Statuses not listed leave the buttons as initViews left them. Status 20 and 60
		// only relabel btn_operating, which stays hidden.
		switch (Integer.parseInt(orderDeatil.getOrder_info().getStatus())) {
		case 11:
			btn_operating.setVisibility(View.VISIBLE);
			btn_operating.setText(mTabActivity.getString(R.string.orderl_pay));
			btn_cancle_order.setVisibility(View.VISIBLE);
			break;
		case 20:
			btn_operating.setText(mTabActivity.getString(R.string.orderl_detail));

			break;
		case 30:
			btn_logistics.setVisibility(View.VISIBLE);
			if (orderDeatil.getOrder_info() != null) {
				btn_operating.setText(mTabActivity.getString(R.string.orderl_detail));
				// ship_delay "0" shows confirm only, "1" shows confirm and extension, and null,
				// empty or other values leave both unchanged.
				if (!Utils.isNull(orderDeatil.getOrder_info().getShip_delay())
						&& orderDeatil.getOrder_info().getShip_delay().equals("0")) {
					btn_confrim.setVisibility(View.VISIBLE);
					btn_extension.setVisibility(View.GONE);
				} else if (!Utils.isNull(orderDeatil.getOrder_info().getShip_delay())
						&& orderDeatil.getOrder_info().getShip_delay().equals("1")) {
					btn_extension.setVisibility(View.VISIBLE);
					btn_confrim.setVisibility(View.VISIBLE);
				}
			}
			break;
		case 40:
			btn_logistics.setVisibility(View.VISIBLE);
			btn_confrim.setVisibility(View.GONE);
			btn_extension.setVisibility(View.GONE);
			if (orderDeatil.getOrder_info() != null) {
				btn_comment.setVisibility(View.VISIBLE);
				// comment_status "0" shows the button disabled as already commented; any other
				// value, including empty, enables it.
				if (!Utils.isNull(orderDeatil.getOrder_info().getComment_status())
						&& orderDeatil.getOrder_info().getComment_status().equals("0")) {
					btn_comment.setText("已评价");
					btn_comment.setEnabled(false);
				} else {
					btn_comment.setText("评价");
					btn_comment.setEnabled(true);
				}
			}
			break;
		case 60:
			btn_operating.setText(mTabActivity.getString(R.string.orderl_detail));
			break;
		}

		// Adapters are rebuilt on every load, so a reload replaces the old lists.
		if (orderDeatil.getOp_list() != null) {
			OrderOperateLogAdapter adapter = new OrderOperateLogAdapter(
					mTabActivity, orderDeatil.getOp_list());
			lvOperationlog.setAdapter(adapter);
		}

		if (orderDeatil.getOrder_goods_list() != null) {
			UtilsLog.d("====", orderDeatil.getOrder_goods_list().size() + "==");
			ItemMyAdapter adapter = new ItemMyAdapter(
					orderDeatil.getOrder_goods_list());
			listview_goods.setAdapter(adapter);
		}

		OrderModel omKH = orderDeatil.getOrder_info();

		if (omKH != null) {
			// An empty debit value is shown as "0.00"; the other amounts are shown as received.
			tv_goods_money.setText("￥" + omKH.getGoods_amount());
			tv_measure_money.setText("￥" + omKH.getMeasure_fee());
			tv_diyongquan.setText("￥"
					+ (Utils.isNull(omKH.getDebit()) ? "0.00" : omKH.getDebit()));
			tv_yue.setText("￥" + omKH.getMoney_amount());

			// Status "11" shows ll_money1 (amount due) and hides ll_money2. "40" shows ll_money2
			// and repeats the comment-button state. Any other status shows ll_money2.
			if (!Utils.isNull(orderDeatil.getOrder_info().getStatus())
					&& orderDeatil.getOrder_info().getStatus().equals("11")) {
				ll_money1.setVisibility(View.VISIBLE);
				ll_money2.setVisibility(View.GONE);
			} else if (!Utils.isNull(orderDeatil.getOrder_info().getStatus())
					&& orderDeatil.getOrder_info().getStatus().equals("40")) {
				ll_money1.setVisibility(View.GONE);
				ll_money2.setVisibility(View.VISIBLE);
				btn_comment.setVisibility(View.VISIBLE);
				if (!Utils.isNull(omKH.getComment_status())
						&& omKH.getComment_status().equals("0")) {
					btn_comment.setEnabled(false);
					btn_comment.setText("已评价");
				}
			} else {
				ll_money1.setVisibility(View.GONE);
				ll_money2.setVisibility(View.VISIBLE);
			}

			tv_money1.setText("￥" + omKH.getOrder_amount());

			tvis[0].setText("" + orderDeatil.getOrder_info().getStatusname());
			tvis[1].setText(activity.getString(R.string.orderd_sn) + omKH.getOrder_sn());
			// add_time is a timestamp string formatted by Utils.TimeStampDate with the given
			// pattern.
			tvis[3].setText(activity.getString(R.string.orderd_date)
					+ Utils.TimeStampDate(omKH.getAdd_time(), "yyyy/MM/dd"));
			tvis[6].setText(activity.getString(R.string.orderd_payment) + omKH.getPayment_name());
			tvris[0].setText(activity.getString(R.string.orderd_name) + omKH.getShip_name());
			tvris[1].setText(activity.getString(R.string.orderd_phone) + omKH.getShip_mobile());
			tvris[2].setText(activity.getString(R.string.orderd_address) + omKH.getShip_area()
					+ omKH.getShip_addr());
			tvis[5].setText("订单金额：￥" + omKH.getOrder_amount());

			tv_money2.setText("" + omKH.getFinal_amount());
			tv_order_remark.setText(omKH.getMemo());
			// The invoice block shows only when invoice_need is "1". If invoice_com is "3",
			// invoice_title holds JSON that Gson maps to InvoiceModel for the company fields. If
			// "2", it is shown as a company name. Otherwise it is shown as the invoice header.
			if ("1".equals(omKH.getInvoice_need())) {
				ll_fapiao.setVisibility(View.VISIBLE);
				tv_fapiao_type.setText("发票类型:" + omKH.getInvoice_type());
				if ("3".equals(omKH.getInvoice_com())) {
					try {
						ll_fapiaoinfo.setVisibility(View.VISIBLE);
						UtilsLog.i(TAG, omKH.getInvoice_title().toString());
						Gson gson = Utils.getGson();
						Type types = new TypeToken<InvoiceModel>() {
						}.getType();
						// invoice_title is turned to text before parsing; a malformed value is
						// only logged and leaves the detail rows empty.
						InvoiceModel Entity = gson.fromJson(omKH.getInvoice_title().toString(),
								types);

						tv_fapiao_name.setText("单位名称:" + Entity.getCom());
						tv_sn.setText("识别码:" + Entity.getSn());
						tv_addr.setText("注册地址:" + Entity.getAddr());
						tv_tel.setText("注册电话:" + Entity.getTel());
						tv_bank.setText("开户银行:" + Entity.getBank());
						tv_bank_num.setText("银行账号:" + Entity.getBank_num());

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if ("2".equals(omKH.getInvoice_com())) {
					tv_fapiao_name.setText("单位名称:" + omKH.getInvoice_title().toString());
				} else {
					tv_fapiao_name.setText("发票抬头:" + omKH.getInvoice_title().toString());
				}
			}
			
		}
		scrollview.scrollTo(0, 1);
	}

	/**
	 * 充值
	 * 
	 */
	private String getChargeUrl(String order) {
		// Pay page address built from the order id, with the user's API auth code as the token
		// query value.
		return "https://shop.tailor.example/order-orderPay-"
				+ order + ".html?token=" + um.getApi_auth_code();
	}


	/**
	 * 回调函数
	 */
	@Override
	public void setFragmentCallback(FragmentCallback callback) {
		// Stores the callback in the inherited fragmentCallback field.
		this.fragmentCallback = callback;
	}

	/**
	 * delete selects the action: 0 deletes, 1 changes status (status "0" cancels, any other value
	 * is sent through editOrder) and 2 extends delivery. status is only read in mode 1.
	 */
	protected void dialog(final String orderId, String title, final String status, final int delete) {
		final CustomDialog3 dialog = new CustomDialog3(mTabActivity, title, "取消", "确认");
		// The listener given to setConfirmOnClickListener only dismisses; the requests run from
		// the one given to setCancelOnClickListener.
		dialog.setConfirmOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCancelOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
				if (delete == 0) {
					deleteOrder(orderId);
				} else if (1 == delete) {
					if ("0".equals(status)) {
						canelOrder(orderId, status);
					} else {
						editOrder(orderId, status);
					}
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

	// 删除订单
	private DeleteOrderProtocol dop;
	/**
	 * dop, dopcb, dopCanel and dopcbCanel are created in initData; the request methods below rely
	 * on that having run.
	 */
	private IResponseCallback<DataSourceModel<String>> dopcb;
	private DeleteOrderProtocol dopCanel;
	private IResponseCallback<DataSourceModel<String>> dopcbCanel;

	/**
	 * Posts "storeDelOrder" for the order; dopcb then toasts and reloads.
	 */
	private void deleteOrder(String orderId) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "storeDelOrder");
		params.addQueryStringParameter("order_id", orderId);
		params.addQueryStringParameter("token", um.getUser_token());
		dop.getData(HttpMethod.POST, "https://api.tailor.example/soap/store.php", params, dopcb);
	}

	// 编辑订单
	private void editOrder(String orderId, String status) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "editOrderStatus");
		params.addQueryStringParameter("order_id", orderId);
		params.addQueryStringParameter("status", status);
		params.addQueryStringParameter("token", um.getUser_token());
		params.addQueryStringParameter("client", "android");
		dop.getData(HttpMethod.POST, "https://api.tailor.example/soap/store.php", params, dopcb);
	}

	// 取消订单
	private void canelOrder(String orderId, String status) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "editOrderStatus");
		params.addQueryStringParameter("order_id", orderId);
		params.addQueryStringParameter("status", status);
		params.addQueryStringParameter("token", um.getUser_token());
		params.addQueryStringParameter("client", "android");
		dopCanel.getData(HttpMethod.POST, "https://api.tailor.example/soap/store.php", params, dopcbCanel);
	}

	// 延长收货时间
	private void extensionOrder(String orderId) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "delay_ship");
		params.addQueryStringParameter("token", um.getUser_token());
		params.addQueryStringParameter("order_id", orderId);
		dop.getData(HttpMethod.POST, "https://api.tailor.example/soap/store.php", params, dopcb);
	}
	/**
	 * 再次购买
	 * @param order
	 * @return
	 */
	private String getSingle_again(String order) {
		// Builds the re-order page address with the user id, token and order id joined by "-" into
		// the path.
		return "https://m.tailor.example/"
				+ "order-secondOrderApp-" + um.getUser_id() + "-"
				+ um.getUser_token() + "-" + order + ".html";
	}

	// 返修详情
	private IResponseCallback<String> RepairCallback;
	/**
	 * Posts "fx" for the order; the reply goes to RepairCallback2, which opens the repair details
	 * page.
	 */
	private  void getRepair( String Order_id){
		RequestParams params;
		params = new RequestParams();
		params.addQueryStringParameter("act", "fx");
		params.addQueryStringParameter("order_id",Order_id);
		params.addQueryStringParameter("token", um.getUser_token());
		mRepairProtocol.getData(HttpMethod.POST, "https://api.tailor.example/soap/user.php", params, RepairCallback2);
	}
	// 返修申请
	private IResponseCallback<String> RepairCallback2;
	/**
	 * Posts the same "fx" request; the reply goes to RepairCallback, which reads sign and free and
	 * opens the repair application form.
	 */
	private  void getRepair2( String Order_id){
		RequestParams params;
		params = new RequestParams();
		params.addQueryStringParameter("act", "fx");
		params.addQueryStringParameter("order_id",Order_id);
		params.addQueryStringParameter("token", um.getUser_token());
		mRepairProtocol2.getData(HttpMethod.POST, "https://api.tailor.example/soap/user.php", params, RepairCallback);
	}
	
	
	/**
	 * Goods list adapter over the order's item list; it keeps the passed list reference, and a
	 * null list gives a count of 0.
	 */
	private class ItemMyAdapter extends BaseAdapter {

		private List<OrderItemModel> listDataItem = new ArrayList<OrderItemModel>();

		public ItemMyAdapter(List<OrderItemModel> list) {
			this.listDataItem = list;
		}

		@Override
		public int getCount() {
			return listDataItem == null ? 0 : listDataItem.size();
		}

		@Override
		public Object getItem(int position) {
			// Assumes a non-null list; the ListView only asks for positions below getCount.
			return listDataItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Inflates and binds a holder only for new rows; recycled rows reuse the holder stored
			// in the view's tag.
			ItemViewHolder holder = null;
			if (convertView == null) {
				holder = new ItemViewHolder();
				convertView = View.inflate(activity,
						R.layout.item_order_detail__goods, null);
				holder.tv_money = (TextView) convertView
						.findViewById(R.id.tv_money);
				holder.ll_order_title = (LinearLayout) convertView
						.findViewById(R.id.ll_order_title);

				holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);

				holder.img_logo = (ImageView) convertView
						.findViewById(R.id.img_logo);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);

				holder.tv_lt = (TextView) convertView.findViewById(R.id.tv_lt);
				holder.tv_gy = (TextView) convertView.findViewById(R.id.tv_gy);
				
				holder.tv_add_time = (TextView) convertView.findViewById(R.id.tv_add_time);

				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}

			OrderItemModel om = listDataItem.get(position);
			holder.tv_money.setText("￥" + om.getPrice() );

			// Placeholder and failure images are set on the shared BitmapUtils before each row's
			// image load.
			bu.configDefaultLoadingImage(getResources().getDrawable(R.drawable.banner_temp));
			bu.configDefaultLoadFailedImage(getResources().getDrawable(R.drawable.banner_temp));
			bu.display(holder.img_logo, om.getImg_url() );
			holder.tv_size.setText(om.getSize());
			holder.tv_name.setText(om.getGoods_name());
			holder.tv_num.setText("×"+om.getQuantity());
			// Every row shows the order's add time, not a per-item time, so it needs orderDeatil
			// to be set.
			holder.tv_add_time.setText(Utils.TimeStampDate(orderDeatil.getOrder_info().getAdd_time(), "yyyy-MM-dd HH:mm:ss"));
			// is_measure "1" shows the measurement link; the model is stored in the view tag so a
			// recycled row opens its current item. The else branch hides it because a recycled row
			// may still show it.
			if ("1".equals(om.getIs_measure())) {
				holder.tv_lt.setVisibility(View.VISIBLE);
				holder.tv_lt.setTag(om);
				holder.tv_lt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						OrderItemModel entity = (OrderItemModel) view.getTag();
						LTDetailsFragment of = new LTDetailsFragment();
						Bundle bundle = new Bundle();
						bundle.putString("son_sn", entity.getSon_sn());
						bundle.putString("measureType", "1");
						of.setArguments(bundle);
						mTabActivity.changeFragment(of);
					}
				});
			} else {
				holder.tv_lt.setVisibility(View.GONE);
			}
			// A non-empty sn shows the goods detail link, which passes sn, type and order id;
			// otherwise the link is hidden for the same recycling reason.
			if (!Utils.isNull(om.getSn())) {
				holder.tv_gy.setVisibility(View.VISIBLE);
				holder.tv_gy.setTag(om);
				holder.tv_gy.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						OrderItemModel entity = (OrderItemModel) view.getTag();
						OrderDetailGoodsFragment of = new OrderDetailGoodsFragment();
						Bundle bundle = new Bundle();
						bundle.putString("sn", entity.getSn());
						bundle.putString("type", entity.getType());
						bundle.putString("order_id", entity.getOrder_id());
						of.setArguments(bundle);
						mTabActivity.changeFragment(of);
					}
				});
			} else {
				holder.tv_gy.setVisibility(View.GONE);
			}

			return convertView;
		}
	}

	/**
	 * Row view references cached in each row view's tag by getView.
	 */
	private class ItemViewHolder {
		LinearLayout ll_order_title;
		TextView tv_money, tv_num, tv_name, tv_size, tv_gy, tv_lt,tv_add_time;
		ImageView img_logo;

	}
}
