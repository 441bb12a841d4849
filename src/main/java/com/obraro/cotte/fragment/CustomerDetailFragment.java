/*
 * Shows one customer's detail, fetched from the server by the figure_sn argument and the logged-in
 * user's token. initData builds the protocol and its callback, and getData sends the request. On
 * success the callback fills three grids and the header text views. A broadcast receiver listens
 * for the "addcustomer" action while the view exists and goes back to the previous screen when it
 * arrives.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.GetCustomerDetailProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.CustomerListModel;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.obraro.cotte.view.MyGridView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class CustomerDetailFragment extends BaseFragment implements View.OnClickListener, AliTailorClientConstants{
	private MainTabsActivity activity;
	private LtAdapter ltAdapter;
	private GridView gv;
	private TextView tv_name,tv_order,tv_phone,tv_date,tv_date1;
	private ScrollView scrollview;
	private MyGridView gvtx,gvfg;
	/**
	 * Replaced by the response's list in onSuccess; LtAdapter counts a null list as empty.
	 */
	private List<CustomerListModel> listData = new ArrayList<CustomerListModel>();
	private GetCustomerDetailProtocol gcdp;
	private IResponseCallback<DataSourceModel<CustomerListModel>> gcdpcb;
	private View v_gv_bottom,v_gv_top;
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the "addcustomer" action is registered, so any broadcast delivered here closes
			// this screen.
			if(intent.getAction().equals("addcustomer")){
				activity.backFragment();
			} 
		}
	};
    private String figure_sn;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MainTabsActivity) activity;
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_customer_detail, null);
		activity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, getString(R.string.customer_detail_title), this);
		// The receiver is registered each time the view is created, and unregistered when the
		// view is destroyed.
		registerBoradcastReceiver();
		initView(v);
		// initData must run before getData, because getData uses gcdp and gcdpcb, which initData
		// creates.
		initData();
		getData();
		return v;
	}
	@Override
	public void onClick(View v) {
		
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Matches the registration made in onCreateView, so each created view registers the
		// receiver once and removes it once.
		activity.unregisterReceiver(mBroadcastReceiver);
	}
	private void initView(View v) {
		tv_name = (TextView) v.findViewById(R.id.tv_name);
		tv_order = (TextView) v.findViewById(R.id.tv_order);
		tv_phone = (TextView) v.findViewById(R.id.tv_phone);
		tv_date = (TextView) v.findViewById(R.id.tv_date);
		tv_date1 = (TextView) v.findViewById(R.id.tv_date1);
		gv = (GridView) v.findViewById(R.id.gvlt);
		v_gv_bottom = v.findViewById(R.id.v_gv_bottom);
		v_gv_top = v.findViewById(R.id.v_gv_top);
		scrollview = (ScrollView) v.findViewById(R.id.scrollview);
		gvtx = (MyGridView) v.findViewById(R.id.gv1);
		gvfg = (MyGridView) v.findViewById(R.id.gv);
	}
	
	private void initData() {
		Bundle b =getArguments();
		if(b!=null){
			// With no arguments figure_sn stays null, and the request then sends the text "null"
			// through the string concatenation in getData.
			figure_sn =b.getString("figure_sn");
		}
		gcdp = new GetCustomerDetailProtocol(activity);
		gcdpcb = new IResponseCallback<DataSourceModel<CustomerListModel>>() {
			
			@Override
			public void onSuccess(DataSourceModel<CustomerListModel> data) {
				LoadingD.hideDialog();
				listData=data.list;
				// The header fields come from data.temp, and list1 and list2 fill the two lower
				// grids only when they are present.
				clModel = data.temp;
				if(data.list1!=null){
					TXAdapter adapter2 = new TXAdapter(data.list1,0);
					gvtx.setAdapter(adapter2);
				}
				if(data.list2!=null){
					TXAdapter adapter3 = new TXAdapter(data.list2,1);
					gvfg.setAdapter(adapter3);
				}
				showData(data.temp);
			}
			
			@Override
			public void onStart() {
				LoadingD.showDialog(activity);
				
			}
			
			@Override
			public void onFailure(ErrorModel errorModel) {
				// Only the loading dialog is closed on failure; the views keep whatever they
				// showed before.
				LoadingD.hideDialog();
			}
		};
	}
	
	private void getData() {
		RequestParams params = new RequestParams();
		// The token comes from the user stored in the application's user record, so a user must be
		// logged in before this screen opens.
		params.addQueryStringParameter(
				"token",
				((AliApplication) activity.getApplication())
						.getUserRecord().getUser().getUser_token());
		params.addQueryStringParameter("act","check");
		params.addQueryStringParameter("figure_sn",figure_sn+"");
		gcdp.getData(HttpRequest.HttpMethod.POST, "https://api.tailorshop.example/soap/shao.php", params, gcdpcb);
	}
	private CustomerListModel clModel;
	private void showData(CustomerListModel clm) {
		// Built fresh on each successful load over the list that onSuccess just stored in
		// listData.
		ltAdapter = new LtAdapter(listData);
		gv.setAdapter(ltAdapter);
		v_gv_bottom.setVisibility(View.VISIBLE);
		v_gv_top.setVisibility(View.VISIBLE);
		// The first measurement time is formatted as a yyyy/MM/dd date, while the last time is
		// shown as the raw text, or "无量体数据" when it is empty.
		tv_date.setText(Utils.isNull(clm.getFirsttime())?"":Utils.TimeStampDate(clm.getFirsttime(), "yyyy/MM/dd"));
		UtilsLog.d("====", "=="+clm.getLasttime()+"=="+clm.getCreate_date());
		tv_date1.setText(Utils.isNull(clm.getLasttime())?"无量体数据":clm.getLasttime());
		tv_name.setText(Utils.isNull(clm.getCustomer_name())?"":clm.getCustomer_name());
		tv_order.setText(Utils.isNull(clm.getOrder_num())?"":clm.getOrder_num());
		tv_phone.setText(Utils.isNull(clm.getCustomer_mobile())?"":clm.getCustomer_mobile());
		scrollview.scrollTo(0, 10);
	}
	/**
	 * Binds name/value rows into the main grid, with each name followed by a full-width colon.
	 */
	private class LtAdapter extends BaseAdapter {

		private List<CustomerListModel> listD = new ArrayList<CustomerListModel>();

		public LtAdapter(List<CustomerListModel> list) {
			listD = list;
		}

		@Override
		public int getCount() {
			return listD == null ? 0 : listD.size();
		}

		@Override
		public Object getItem(int position) {

			return listD.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			LtHolder holder;
			// Each row view is inflated once and then reused through its LtHolder tag, so the
			// lookups and gray4 colors run only on creation.
			if (v == null) {
				holder = new LtHolder();

				v = View.inflate(activity, R.layout.item_lt, null);
				holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
				holder.tv_value = (TextView) v.findViewById(R.id.tv_value);
				holder.tv_name.setTextColor(getResources().getColor(R.color.gray4));
				holder.tv_value.setTextColor(getResources().getColor(R.color.gray4));

				v.setTag(holder);
			} else {
				holder = (LtHolder) v.getTag();
			}

			CustomerListModel lm = listD.get(position);
			holder.tv_name.setText(lm.getName()+"：");
			holder.tv_value.setText(lm.getVal());	

			return v;
		}

	}
	private class LtHolder {
		TextView tv_name, tv_value;
	}

	/**
	 * type 0 marks list1 in gvtx and type 1 marks list2 in gvfg; both inflate the same row layout
	 * and bind rows the same way.
	 */
	private class TXAdapter extends BaseAdapter {

		private List<CustomerListModel> listD = new ArrayList<CustomerListModel>();
		private int type;
		public TXAdapter(List<CustomerListModel> list,int type) {
			listD = list;
			this.type = type;
		}

		@Override
		public int getCount() {
			return listD == null ? 0 : listD.size();
		}

		@Override
		public Object getItem(int position) {

			return listD.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			LtHolder holder;
			if (v == null) {
				holder = new LtHolder();

				if(type == 0){
					v = View.inflate(activity, R.layout.item_order_detail_style, null);
				}else{
					v = View.inflate(activity, R.layout.item_order_detail_style, null);
				}
				holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
				holder.tv_value = (TextView) v.findViewById(R.id.tv_value);
				// The gray12 colors set here are replaced by new_black each time a row is bound
				// below, so bound rows show in new_black.
				holder.tv_name.setTextColor(getResources().getColor(R.color.gray12));
				holder.tv_value.setTextColor(getResources().getColor(R.color.gray12));
				v.setTag(holder);
			} else {
				holder = (LtHolder) v.getTag();
			}
			CustomerListModel lm = listD.get(position);
			// Uses an ASCII colon, while LtAdapter uses a full-width colon.
			holder.tv_name.setText(lm.getName()+":");
			holder.tv_value.setText(lm.getVal()+(type ==0?"":""));
			holder.tv_name.setTextColor(getResources().getColor(R.color.new_black));
			holder.tv_value.setTextColor(getResources().getColor(R.color.new_black));
			return v;
		}


	}

	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("addcustomer");
		// Registered on the activity rather than the fragment, so it must be removed through the
		// activity as well, as onDestroyView does.
		activity.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	
}
