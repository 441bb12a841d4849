/*
 * Loads one repair order by id from the user API and fills a details screen with it. onCreateView
 * reads order_id from the arguments and the user record, then initViews binds the views and starts
 * the request, so the views are bound before any response can arrive. The response's data object
 * becomes a RepairOrderDetailsModel, and its fx_method field is kept either as a parsed list or as
 * raw text. initData then picks between a priced layout and a plan text built from that list, and
 * shows the store section for one sign value only.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.UserRecord;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.SimpleProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.RepairLTModel;
import com.obraro.cotte.model.RepairMethodModel;
import com.obraro.cotte.model.RepairOrderDetailsModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Needs a MainTabsActivity host, because the toolbar, the loading dialog and the toasts all go
 * through it.
 */
public class RepairOrderDetailsFragment extends BaseFragment 
		implements AliTailorClientConstants{
	private static final String TAG = RepairOrderDetailsFragment.class.getSimpleName();
	private MainTabsActivity mTabActivity;
	private UserRecord userRecord;
	private SimpleProtocol protocol;
	private String strOrderId;
	
	private TextView tvClass, tvCurrentState, tvReasion, tvPlan;
	private LinearLayout layoutRepairOffline;
	private TextView tvAcceptanceStore, tvStoreAddress, tvAcceptPerson, tvBookTime;
	private LinearLayout price_layout;
	private TextView tv_price;
	private TextView tv_kubi_price;
	private TextView tv_yue_price;
	private TextView tv_zhifubao_price;
	private String strIsOnline;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException for any other host activity; onCreateView and every
		// network callback read this field.
		mTabActivity = (MainTabsActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_repairorder_details, null);
		
		// The title starts empty, and initData replaces it once the order has loaded.
		mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, "", this);
		
		Bundle b = getArguments();
		if (b != null) {
			// Without arguments, strOrderId stays null and is sent in the request as it is.
			strOrderId = b.getString("order_id");
		}
		userRecord = ((AliApplication) getActivity().getApplication()).getUserRecord();
		
		// initViews also starts the request, so userRecord and strOrderId must be set before this
		// call.
		initViews(v);
		
		return v;
	}

	private void initViews(View v) {
		tvClass = (TextView)v.findViewById(R.id.tv_repair_class);
		tvCurrentState = (TextView)v.findViewById(R.id.tv_repair_currentstate);
		tvReasion = (TextView)v.findViewById(R.id.tv_repair_reasion);
		tvPlan = (TextView)v.findViewById(R.id.tv_repair_plan);
		layoutRepairOffline = (LinearLayout)v.findViewById(R.id.repair_offline_layout);
		tvAcceptanceStore = (TextView)v.findViewById(R.id.tv_repair_acceptancestore);
		tvStoreAddress = (TextView)v.findViewById(R.id.tv_repair_storeaddress);
		tvAcceptPerson = (TextView)v.findViewById(R.id.tv_repair_acceptperson);
		tvBookTime = (TextView)v.findViewById(R.id.tv_repair_booktime);
		
		price_layout = (LinearLayout) v.findViewById(R.id.price_layout);
		tv_price = (TextView)v.findViewById(R.id.tv_price);
		tv_kubi_price=(TextView) v.findViewById(R.id.tv_kubi_price);
		tv_yue_price=(TextView) v.findViewById(R.id.tv_yue_price);
		tv_zhifubao_price=(TextView) v.findViewById(R.id.tv_zhifubao_price);
		
		
		dataProtocol();
	}
	
	/**
	 * Posts act=fx_info with the order id and the user's token. onStart shows the loading dialog,
	 * and both outcomes hide it before parsing or showing the error.
	 */
	private void dataProtocol() {
		protocol = new SimpleProtocol(mTabActivity);
		RequestParams params = new RequestParams();
		
		params.addQueryStringParameter("act", "fx_info");
		params.addQueryStringParameter("order_id", strOrderId);
		params.addQueryStringParameter("token", userRecord.getUser().getUser_token());
		
		protocol.getData(HttpRequest.HttpMethod.POST, "https://api.tailor.example/soap/user.php", params , new IResponseCallback<String>() {

			@Override
			public void onSuccess(String jsonString) {
				LoadingD.hideDialog();
				JsonAnalyze(jsonString);
			}

			@Override
			public void onStart() {
				LoadingD.showDialog(mTabActivity);
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				Utils.toastShow(mTabActivity, errorModel.getMsg());
			}
		});
	}
	
	/**
	 * Parses in two stages: first the data object into the model, then fx_method on its own, since
	 * that field may or may not parse as a list of methods. A failure outside the inner try, such
	 * as a missing data or fx_method key, ends in the parse-failure toast and leaves the screen
	 * unfilled.
	 */
	private void JsonAnalyze(String json) {
		try {
			RepairOrderDetailsModel retModel = null;
			UtilsLog.i(TAG , json);
			JSONObject jsonObj = new JSONObject(json);
			Gson gson = Utils.getGson();
			Type types = new TypeToken<RepairOrderDetailsModel>() {}.getType();
			retModel = gson.fromJson(jsonObj.getString("data"), types);
			
			List<RepairMethodModel> fx_method = null;
			// A failure here is only logged, so the fallback below can still keep the raw text.
			try{
				fx_method = gson.fromJson(jsonObj.getString("fx_method"), 
						new TypeToken<List<RepairMethodModel>>(){}.getType());
			}catch(Exception e){
				e.printStackTrace();
			}
			
			// An empty parsed list is treated like a failed parse, and the raw fx_method string is
			// stored in place of the list.
			if(fx_method == null || fx_method.size() == 0){
				retModel.setFx_methodstr(jsonObj.getString("fx_method"));
			}else{
				retModel.setFx_method(fx_method);
			}
			
			initData(retModel);
		} catch (Exception e) {
			e.printStackTrace();
			Utils.toastShow(mTabActivity, "解析失败!");
		}
	}
	
	/**
	 * A free value of "0" shows the price breakdown and the gy_method text. Any other value, null
	 * included, hides the prices and builds the plan from fx_method.
	 */
	private void initData(RepairOrderDetailsModel retModel) {
		tvClass.setText(retModel.getGoods_name());
		tvCurrentState.setText(retModel.getStatus_name());
		tvReasion.setText(retModel.getReason());
		if("0".equals(retModel.getFree())){
			price_layout.setVisibility(View.VISIBLE);
			tv_price.setText(String.format(getResources().getString(R.string.repair_price),retModel.getPrice()));
			tv_kubi_price.setText("酷特币支付"+retModel.getCoin()+"元");
			tv_yue_price.setText("余额支付"+retModel.getMoney_amount()+"元");
			tv_zhifubao_price.setText("支付宝支付"+retModel.getFinal_amount()+"元");
			tvPlan.setText(retModel.getGy_method());
		}else{
			price_layout.setVisibility(View.GONE);
			String plan = "";
			if(retModel.getFx_method() == null){
				plan = retModel.getFx_methodstr();
			}else{
				// Each method adds its cloth heading, then optional size, craft and special
				// sections. For example, cloth A with one lt entry of part P and size 2 yields
				// "A:\n", then the size heading line, then "P:2\n".
				for (RepairMethodModel item : retModel.getFx_method()) {
					plan += item.getCloth() + ":\n";
					if(item.getLt() != null){
						plan += "尺寸修改\n";
						for(RepairLTModel lt : item.getLt()){
							plan += lt.getPart_name() + ":"+ lt.getSize() +"\n";
						}
					}
					if(item.getCx() != null){
						plan += "工艺返修\n";
						Iterator<Map.Entry<String, String>> iter = item.getCx().entrySet().iterator();
						while (iter.hasNext()) {
							Map.Entry<String, String> entry = iter.next();
							Object key = entry.getKey();
							Object val = entry.getValue();
							// A null key or value still writes the colon and the newline, so each
							// entry fills exactly one line.
							plan +=(key != null? key.toString() +":" : ":");
							plan +=(val != null? val.toString()+"\n" : "\n"); 
							UtilsLog.i("xxxxxxxxxxx", plan);
						}
					}
					if(item.getSpecial() != null){
						plan += "特殊处理\n";
						Iterator<Map.Entry<String, String>> iterSp = item.getSpecial().entrySet().iterator();
						while (iterSp.hasNext()) {
							Map.Entry<String, String> entry = iterSp.next();
							Object key = entry.getKey();
							Object val = entry.getValue();
							plan +=(key != null? key.toString() +":" : ":");
							plan +=(val != null? val.toString()+"\n" : "\n"); 
							UtilsLog.i("xxxxxxxxxxx", plan);
						}
					}
				}
			}
			tvPlan.setText(plan);
		}
		
		// Only sign "2" shows the offline store section; both branches set the same toolbar title.
		if("2".equals(retModel.getSign())) {
			mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, "返修详情", this);
			layoutRepairOffline.setVisibility(View.VISIBLE);
			
			tvAcceptanceStore.setText(retModel.getStore_name());
			tvStoreAddress.setText(retModel.getAddress());
			tvAcceptPerson.setText(retModel.getLiangti_name());
			// Unless Utils.isNull flags to_time, this shows the date as yyyy-MM-dd followed by a
			// half-day word picked from the parsed HH hour. An hour of 14 gives the afternoon
			// word, and 09 or 12 gives the morning word.
			tvBookTime.setText(Utils.isNull(retModel.getTo_time()) ? retModel.getTo_time() : Utils.TimeStampDate(
					retModel.getTo_time(), "yyyy-MM-dd") + (Integer.parseInt(Utils.TimeStampDate(retModel.getTo_time(), "HH")) >12? "下午":"上午"));
		}else{
			layoutRepairOffline.setVisibility(View.GONE);
			mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, "返修详情", this);
		}
	}
	
}
