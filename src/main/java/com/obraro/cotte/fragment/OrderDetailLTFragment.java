/*
 * Shows the body measurements for one sub-order, identified by the son_sn argument. onAttach keeps
 * the host activity and onCreate reads son_sn. onCreateView loads the current user, sets the
 * toolbar and binds the views. It then fetches only if no parsed result is cached in
 * orderDeatilLT, and otherwise rebinds the cached result. A successful request is parsed from
 * "data" into an OrderDetailLTModel, and setData fills six customer text fields and up to three
 * measurement grids. After a failure the NoticeView shows a refresh control that repeats the
 * request.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.adapter.OrderDetailsLTAdapter;
import com.obraro.cotte.http.SimpleProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.OrderDetailLTCustomerModel;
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

/**
 * 量体信息
 */
public class OrderDetailLTFragment extends BaseFragment implements AliTailorClientConstants {
	/**
	 * Tag for logging the raw response.
	 */
	private static final String TAG = OrderDetailLTFragment.class.getSimpleName();

	private MainTabsActivity mTabActivity;

	/**
	 * Switched to its refresh state when a request fails. Clicking it shows progress and fetches
	 * again, and a later success hides the progress.
	 */
	private NoticeView noticeView;

	private TextView realname, phone, moditime, serve_name, liangti_name, liangti_state_name;
	private GridView gv_lt, gv, gv1;

	private UserModel um;

	private String son_sn;

	private SimpleProtocol orderDetialProtocal;
	
	/**
	 * Cached parse result. It lives as long as this fragment instance, so a recreated view is
	 * filled from it without a new request.
	 */
	private OrderDetailLTModel orderDeatilLT;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException unless the host is a MainTabsActivity.
		mTabActivity = (MainTabsActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			// Stays null when no arguments were supplied.
			son_sn = getArguments().getString("son_sn");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_order_detail_lt, null);
		// Requires the application object to be an AliApplication with a user record.
		um = ((AliApplication) getActivity().getApplication()).getUserRecord().getUser();
		mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, "量体信息", this);
		initView(v);
		if (orderDeatilLT == null) {
			getData();
		} else {
			setData();
		}
		return v;
	}

	private void initView(View v) {
		realname = (TextView) v.findViewById(R.id.tv_realname);
		phone = (TextView) v.findViewById(R.id.tv_phone);
		moditime = (TextView) v.findViewById(R.id.tv_moditime);
		serve_name = (TextView) v.findViewById(R.id.tv_serve_name);
		liangti_name = (TextView) v.findViewById(R.id.tv_liangti_name);
		liangti_state_name = (TextView) v.findViewById(R.id.tv_liangti_state_name);
		gv_lt = (GridView) v.findViewById(R.id.gv_lt);
		gv1 = (GridView) v.findViewById(R.id.gv1);
		gv = (GridView) v.findViewById(R.id.gv);
		noticeView = (NoticeView) v.findViewById(R.id.noticeView);
		// Retries go through the same getData path as the first load.
		noticeView.setOnRefreshClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				noticeView.showProgress();
				getData();

			}
		});
	}

	private void getData() {
		// A new protocol object is created for every request and replaces the previous one.
		orderDetialProtocal = new SimpleProtocol(mTabActivity);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "orderInfoS");
		params.addQueryStringParameter("son_sn", son_sn);
		// POSTs act=orderInfoS with son_sn in the query string.
		orderDetialProtocal.getData(HttpRequest.HttpMethod.POST, "http://api.shop.example/soap/profit.php", params,
				new IResponseCallback<String>() {

					@Override
					public void onSuccess(String t) {
						// On success the progress indicator and the dialog are both closed before
						// parsing starts.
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
						// Shows the refresh control so the user can retry.
						noticeView.showRefresh();
						LoadingD.hideDialog();
						Utils.toastShow(mTabActivity, errorModel.getMsg());
					}
				});
	}

	/**
	 * Malformed JSON, a missing "data" field and exceptions thrown inside setData all end in the
	 * parse-failure toast.
	 */
	private void JsonAnalyze(String json) {
		try {
			UtilsLog.i(TAG, json);
			JSONObject jsonObj = new JSONObject(json);
			Gson gson = Utils.getGson();
			Type types = new TypeToken<OrderDetailLTModel>() {
			}.getType();
			// If fromJson throws, the previous cached value is kept.
			orderDeatilLT = gson.fromJson(jsonObj.getString("data"),types);
			setData();
		} catch (Exception e) {
			e.printStackTrace();
			Utils.toastShow(mTabActivity, "解析失败!");
		}
	}

	/**
	 * Each label is a Chinese caption followed by the customer value. The figure, special and
	 * style lists go to gv_lt, gv1 and gv, with 0, 1 and 2 as the adapter's third argument. A null
	 * list leaves its grid without an adapter.
	 */
	private void setData() {
		// The customer object must be present; if it is null, the first setText call throws.
		OrderDetailLTCustomerModel customer = orderDeatilLT.getCustom();
		realname.setText("客户名称: "+customer.getRealname());
		phone.setText("客户电话: "+customer.getPhone());
		moditime.setText("量体日期: "+customer.getModitime());
		serve_name.setText("门店: "+customer.getServe_name());
		liangti_name.setText("量体师: "+customer.getLiangti_name());
		liangti_state_name.setText("服务: "+customer.getLiangti_state_name());
		if (orderDeatilLT.getFigure() != null) {
			OrderDetailsLTAdapter adapter1 = new OrderDetailsLTAdapter(orderDeatilLT.getFigure(), mTabActivity, 0);
			gv_lt.setAdapter(adapter1);
		}
		if (orderDeatilLT.getSpecial() != null) {
			OrderDetailsLTAdapter adapter2 = new OrderDetailsLTAdapter(orderDeatilLT.getSpecial(), mTabActivity, 1);
			gv1.setAdapter(adapter2);
		}
		if (orderDeatilLT.getStyle() != null) {
			OrderDetailsLTAdapter adapter3 = new OrderDetailsLTAdapter(orderDeatilLT.getStyle(), mTabActivity, 2);
			gv.setAdapter(adapter3);
		}
	}

}
