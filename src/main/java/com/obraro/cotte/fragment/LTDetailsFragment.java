/*
 * Shows one measurement record. It reads identifiers and a measureType from the fragment
 * arguments, picks one of four endpoints and parameter sets from measureType, posts the request,
 * and parses the "data" field of the JSON reply into an OrderDetailLTModel with Gson. The parsed
 * model is kept in a field, so a recreated view is filled from it without a new request. setData
 * writes the customer text fields and binds three GridViews through OrderDetailsLTAdapter, each
 * with its own mode number. The NoticeView refresh button repeats the request after a failure.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.adapter.OrderDetailsLTAdapter;
import com.obraro.cotte.http.SimpleProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.LTDetailCusModel;
import com.obraro.cotte.model.OrderDetailLTModel;
import com.obraro.cotte.model.UserModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.obraro.cotte.view.NoticeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class LTDetailsFragment extends BaseFragment implements AliTailorClientConstants{
	
	private MainTabsActivity mTabActivity;
	private ScrollView scrollview;
	private GridView gv_lt,gv1,gv;
	private TextView customer_name,customer_mobile,souce_from,real_name_phone,
	serve_name,serve_address_phone,lasttime;
	/**
	 * Holds the parsed reply. It stays null until the first successful parse, and onCreateView
	 * checks it to choose between fetching and redrawing.
	 */
	private OrderDetailLTModel orderDeatilLT;
	private UserModel um;
	private NoticeView noticeView;
	private String figure_sn;
	private SimpleProtocol orderDetialProtocal;
	private static final String TAG = LTDetailsFragment.class.getSimpleName();
	/**
	 * The default "0" reaches the last branch of getData. onCreate replaces it with the argument
	 * value, which is null when the key is absent; null also reaches that branch because
	 * "1".equals(null) is false.
	 */
	private String measureType="0";
	private String son_sn;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast means the hosting activity must be a MainTabsActivity, or a ClassCastException
		// is thrown here.
		mTabActivity = (MainTabsActivity) activity;
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			figure_sn = getArguments().getString("figure_sn");
			measureType=getArguments().getString("measureType");
			son_sn=getArguments().getString("son_sn");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_lt_detail, null);
		um = ((AliApplication) getActivity().getApplication()).getUserRecord().getUser();
		mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, "量体信息", this);
		initView(v);
		// The data survives on the fragment instance, so returning to this page redraws the cached
		// model instead of sending another request.
		if(orderDeatilLT==null)
			getData();
		else
			setData();
		return v;
	}
	
	/**
	 * Must run before getData or setData, because the callbacks and setData write straight into
	 * these widget fields.
	 */
	private void initView(View v){
		scrollview= (ScrollView) v.findViewById(R.id.scrollview);
		customer_name= (TextView) v.findViewById(R.id.tv_customer_name);
		customer_mobile= (TextView) v.findViewById(R.id.tv_customer_mobile);
		souce_from= (TextView) v.findViewById(R.id.tv_souce_from);
		real_name_phone= (TextView) v.findViewById(R.id.tv_liangti_nameandphone);
		serve_name= (TextView) v.findViewById(R.id.tv_serve_name);
		serve_address_phone= (TextView) v.findViewById(R.id.tv_serve_addressandphone);
		lasttime= (TextView) v.findViewById(R.id.tv_liangti_time);
		
		gv_lt= (GridView) v.findViewById(R.id.gv_lt);
		gv1= (GridView) v.findViewById(R.id.gv1);
		gv= (GridView) v.findViewById(R.id.gv);
		noticeView = (NoticeView) v.findViewById(R.id.noticeView);
		noticeView.setOnRefreshClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noticeView.showProgress();
				getData();
			}
		});
	}
	
	/**
	 * Branch choice by measureType: "1" sends son_sn without a token, "2" sends the token and
	 * figure_sn, "3" sends only the token, and any other value, including null, sends figure_sn to
	 * the cart endpoint.
	 */
	private void getData() {
		// Builds a new protocol object for every request, including each retry from the refresh
		// button.
		orderDetialProtocal = new SimpleProtocol(mTabActivity);
		String url = null;
		RequestParams params = new RequestParams();
		if("1".equals(measureType)){
			params.addQueryStringParameter("act", "orderInfoS_v3");
			params.addQueryStringParameter("son_sn", son_sn);
			url="http://api.tailor.example/soap/profit.php";
		}else if("2".equals(measureType)){
			params.addQueryStringParameter("token", ((AliApplication) mTabActivity.getApplication()).getUserRecord().getUser().getUser_token());
			params.addQueryStringParameter("act", "check");
			params.addQueryStringParameter("figure_sn", "" + figure_sn);
			url="http://api.tailor.example/soap/shao.php";
		}else if("3".equals(measureType)){
			params.addQueryStringParameter("act", "getFigurebyuser");
			params.addQueryStringParameter("token", ((AliApplication) mTabActivity.getApplication()).getUserRecord().getUser().getUser_token());
			url="http://api.tailor.example/soap/tang.php";
		}else{
			params.addQueryStringParameter("act", "getFigureInfo");
			params.addQueryStringParameter("figure_sn", figure_sn);
			url="http://api.tailor.example/soap/cart.php";
		}
		orderDetialProtocal.getData(HttpRequest.HttpMethod.POST, url, params, new IResponseCallback<String>() {
			@Override
			public void onSuccess(String t) {
				// Both progress indicators are hidden before parsing, so a parse error still
				// leaves the screen usable.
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
				// The refresh button shown here is the one wired in initView to call getData
				// again.
				noticeView.showRefresh();
				LoadingD.hideDialog();
				Utils.toastShow(mTabActivity, errorModel.getMsg());
			}
		});
	}

	/**
	 * Expects a JSON object whose "data" value is the serialized model. Malformed JSON, a missing
	 * key or a Gson mismatch lands in the catch, which shows a toast and leaves the previous model
	 * and widgets as they were.
	 */
	private void JsonAnalyze(String json) {
		try {
			UtilsLog.i(TAG, json);
			JSONObject jsonObj = new JSONObject(json);
			Gson gson=Utils.getGson();
			// For a non-generic class this TypeToken resolves to the same type as
			// OrderDetailLTModel.class.
			Type types = new TypeToken<OrderDetailLTModel>(){}.getType();
			orderDeatilLT = gson.fromJson(jsonObj.getString("data"), types);
			setData();
		} catch (Exception e) {
			e.printStackTrace();
			Utils.toastShow(mTabActivity, "解析失败!");
		}
	}

	/**
	 * Requires orderDeatilLT to be non-null; the caller sets it first, or onCreateView has already
	 * checked it.
	 */
	private void setData() {
		LTDetailCusModel cus = orderDeatilLT.getCus();
		if(cus!=null){
			// Utils.isNull values become an empty string, so an absent field shows as blank text.
			customer_name.setText(Utils.isNull(cus.getCustomer_name())?"":cus.getCustomer_name());
			customer_mobile.setText(Utils.isNull(cus.getCustomer_mobile())?"":cus.getCustomer_mobile());
			souce_from.setText(Utils.isNull(cus.getSouce_from())?"":cus.getSouce_from());
			// Joins the two parts with two spaces; for example name "Li" and phone "138" give "Li
			// 138", and a missing name gives "  138".
			real_name_phone.setText((Utils.isNull(cus.getReal_name())?"":cus.getReal_name())+(Utils.isNull(cus.getPhone())?"":"  "+cus.getPhone()));
			serve_name.setText(Utils.isNull(cus.getServe_name())?"":cus.getServe_name());
			serve_address_phone.setText((Utils.isNull(cus.getServe_address())?"":cus.getServe_address())+(Utils.isNull(cus.getStore_mobile())?"":"  "+cus.getStore_mobile()));
			// The stored time goes through Utils.TimeStampDate and is shown to the minute.
			lasttime.setText(Utils.isNull(cus.getLasttime())?"": Utils.TimeStampDate(cus.getLasttime(),"yyyy-MM-dd HH:mm"));
		}
		// The three lists share one adapter class and differ only in the mode number 0, 1 or 2; a
		// null list leaves its grid unchanged.
		if (orderDeatilLT.getFigure()!=null) {
			OrderDetailsLTAdapter adapter = new OrderDetailsLTAdapter(orderDeatilLT.getFigure(), mTabActivity, 0);
			gv_lt.setAdapter(adapter);
		}
		if (orderDeatilLT.getSpecial()!=null) {
			OrderDetailsLTAdapter adapter1 = new OrderDetailsLTAdapter(orderDeatilLT.getSpecial(), mTabActivity, 1);
			gv1.setAdapter(adapter1);
		}
		if (orderDeatilLT.getStyle()!=null) {
			OrderDetailsLTAdapter adapter2 = new OrderDetailsLTAdapter(orderDeatilLT.getStyle(), mTabActivity, 2);
			gv.setAdapter(adapter2);
		}
		// Returns the scroll position to the top once all content is set.
		scrollview.smoothScrollTo(0, 0);
	}
	
}
