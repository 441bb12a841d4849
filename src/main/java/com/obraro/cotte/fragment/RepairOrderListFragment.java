/*
 * Shows the user's repair orders in a pull-to-refresh list and sends taps to the detail, logistics
 * or receipt-confirmation flows. initViews wires the adapter to a shared dataList and starts the
 * first fx_status_list request. Each successful response is appended to that list, and a refresh
 * flag makes the next one clear it first. Confirming receipt posts fx_receive for one order; once
 * the reply parses, it sets the flag and reloads the list. All callbacks rely on the
 * MainTabsActivity host captured in onAttach.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.UserRecord;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.adapter.RepairOrderlistAdapter;
import com.obraro.cotte.http.SimpleProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.OrderItemModel;
import com.obraro.cotte.model.ReaparOrderDetailGoodsModel;
import com.obraro.cotte.model.RepairOrderlistModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.obraro.cotte.view.CustomDialog3;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RepairOrderListFragment extends BaseFragment
		implements AliTailorClientConstants{
	private static final String TAG = RepairOrderListFragment.class.getSimpleName();
	private MainTabsActivity mTabActivity;
	private UserRecord userRecord;
	private SimpleProtocol protocol,submitProtocol;
	private ListView lvRepairorder;
	private RepairOrderlistAdapter adRepairOrderList;
	private boolean isBusy = false;
	/**
	 * Set before a reload so that the next successful response replaces the list instead of
	 * appending to it. onSuccess resets it when it is used.
	 */
	private boolean isRefresh = false;
	/**
	 * The adapter holds this same instance, so the list is only changed in place and never
	 * reassigned.
	 */
	private List<RepairOrderlistModel> dataList;
	private int pageIndex = 1;
	private SwipeRefreshLayout mSwipeLayout;

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mTabActivity = (MainTabsActivity) activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_repair_orderlist, null);
		mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, getString(R.string.repair_orderlist_title), this);
		userRecord = ((AliApplication) getActivity().getApplication()).getUserRecord();
		
		initViews(v);
		return v;
	}
	
	private void initViews(View v){
		mSwipeLayout = (SwipeRefreshLayout)v.findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
			@Override
            public void onRefresh() {
				// The flag must be set before the request, because onSuccess checks it to decide
				// whether to clear the list.
				isRefresh = true;
				dataProtocol();
            }
		});
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_orange_light,
                android.R.color.holo_orange_dark, android.R.color.holo_red_light);
		lvRepairorder = (ListView)v.findViewById(R.id.repairorder_listview);
		dataList = new ArrayList<RepairOrderlistModel>();
		adRepairOrderList = new RepairOrderlistAdapter(mTabActivity, dataList);
		adRepairOrderList.setClickCallback(new RepairOrderlistAdapter.AdapterClickCallback() {
			@Override
			public void clickCallBack(RepairOrderlistModel entity) {
				// Opens the details screen and passes the id as the order_id argument that
				// RepairOrderDetailsFragment reads.
				RepairOrderDetailsFragment rodF = new RepairOrderDetailsFragment();
				Bundle bundle = new Bundle();
				bundle.putString("order_id", entity.getOrder_id());
				rodF.setArguments(bundle);
				mTabActivity.changeFragment(rodF);
			}

			@Override
			public void submitCallBack(RepairOrderlistModel entity) {
				// Only asks for confirmation here; the receipt is posted from a listener of that
				// dialog.
				dialog(entity.getOrder_id(), "请确认您已收到货并且不需要退换？");
			}

			@Override
			public void itemCallBack(RepairOrderlistModel entity) {
				RepairOrderDetailsFragment rodF = new RepairOrderDetailsFragment();
				Bundle bundle = new Bundle();
				bundle.putString("order_id", entity.getOrder_id());
				rodF.setArguments(bundle);
				mTabActivity.changeFragment(rodF);
			}

			@Override
			public void toLogistics(RepairOrderlistModel entity) {
				LogisticsInfoFragment ocglf = new LogisticsInfoFragment();
				List<OrderItemModel> listOIM = new ArrayList<OrderItemModel>();
				// Copies each fx_info goods entry into an OrderItemModel for the logistics screen,
				// with img carried over as img_url.
				for (ReaparOrderDetailGoodsModel item : entity.getFx_info()) {
					OrderItemModel om = new OrderItemModel();
					om.setFabric(item.getFabric());
					om.setGoods_name(item.getGoods_name());
					om.setSize(item.getSize());
					om.setImg_url(item.getImg());
					
					listOIM.add(om);
				}
				ocglf.setListGoods(listOIM);
				
				Bundle bundle = new Bundle();
				bundle.putString("logisticsCode", entity.getWaybillno());
				// Utils.getTime reformats add_time to yyyy-MM-dd HH:mm:ss, and it is passed on
				// together with the waybill number.
				bundle.putString("add_time", Utils.getTime(entity.getAdd_time(), "yyyy-MM-dd HH:mm:ss"));
				ocglf.setArguments(bundle);
				mTabActivity.changeFragment(ocglf);
			}
		});
		// The animation adapter wraps the list adapter, so data changes still reach the screen
		// through adRepairOrderList.notifyDataSetChanged.
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter=new SwingBottomInAnimationAdapter(adRepairOrderList);
		swingBottomInAnimationAdapter.setAbsListView(lvRepairorder);
		lvRepairorder.setAdapter(swingBottomInAnimationAdapter);
		lvRepairorder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				UtilsLog.i("xxxxxx", "onItemClick");
				// position indexes dataList directly, which lines up with the rows because the
				// adapter shares this list.
				RepairOrderlistModel entity = dataList.get(position);
				RepairOrderDetailsFragment rodF = new RepairOrderDetailsFragment();
				Bundle bundle = new Bundle();
				bundle.putString("order_id", entity.getOrder_id());
				rodF.setArguments(bundle);
				mTabActivity.changeFragment(rodF);
			}
		});
		
		
		// First load: isRefresh is false and dataList is empty, so the response is simply
		// appended.
		dataProtocol();
	}
	
	
	/**
	 * Each call builds a new SimpleProtocol and posts act=fx_status_list with only the token; no
	 * page parameter is sent.
	 */
	private void dataProtocol(){
		protocol = new SimpleProtocol(mTabActivity);
		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "fx_status_list");
		params.addQueryStringParameter("token", userRecord.getUser().getUser_token());
		
		protocol.getData(HttpRequest.HttpMethod.POST, "https://api.tailor.example/soap/user.php", params, new IResponseCallback<String>() {

			@Override
			public void onSuccess(String t) {
				mSwipeLayout.setRefreshing(false);
				// Clearing here, not before the request, keeps the old rows on screen until new
				// data arrives. On failure the flag stays set and the old rows remain, so the next
				// success replaces them.
				if(isRefresh){
					isRefresh = false;
					dataList.clear();
					pageIndex = 1;
				}
				JsonAnalyze(t);
				isBusy = false;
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
				Utils.toastShow(mTabActivity, errorModel.getMsg());
			}
		});
	}
	
	/**
	 * Posts act=fx_receive for one order and toasts the reply's msg. The list is reloaded with the
	 * refresh flag set only when that msg key is present; otherwise the JSONException is logged
	 * and nothing reloads.
	 */
	private void submitProtocol(String orderId){
		submitProtocol = new SimpleProtocol(mTabActivity);
		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "fx_receive");
		params.addQueryStringParameter("token", userRecord.getUser().getUser_token());
		params.addQueryStringParameter("order_id", orderId);
		
		submitProtocol.getData(HttpRequest.HttpMethod.POST, "https://api.tailor.example/soap/user.php", params, new IResponseCallback<String>() {

			@Override
			public void onSuccess(String t) {
				LoadingD.hideDialog();
				
				try {
					JSONObject jsonObj = new JSONObject(t);
					Utils.toastShow(mTabActivity, jsonObj.getString("msg"));
					isRefresh = true;
					dataProtocol();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {
				LoadingD.showDialog(mTabsActivity);
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				Utils.toastShow(mTabActivity, errorModel.getMsg());
			}
		});
	}
	
	/**
	 * Parses the data array into list models and appends them. Any error, such as a missing data
	 * key, shows the toast and leaves dataList unchanged.
	 */
	private void JsonAnalyze(String json) {
		try {
			UtilsLog.i(TAG,json);
			JSONObject jsonObj = new JSONObject(json);
			
			Gson gson = Utils.getGson();
			Type types = new TypeToken<List<RepairOrderlistModel>>() {}.getType();
			List<RepairOrderlistModel> retList = gson.fromJson(jsonObj.getString("data"), types);
			
			dataList.addAll(retList);
			adRepairOrderList.notifyDataSetChanged();
			
		} catch (Exception e1) {
			Utils.toastShow(mTabActivity, "解析失败!");
		}
	}
	
	
	
	/**
	 * Builds a two-button dialog for one order. Both listeners dismiss it, and one of them also
	 * calls submitProtocol with orderId.
	 */
	protected void dialog(final String orderId, String title) {
		final CustomDialog3 dialog = new CustomDialog3(mTabActivity,title , "取消", "确认");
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
				submitProtocol(orderId);
			}
		});
		dialog.show();
	}
}
