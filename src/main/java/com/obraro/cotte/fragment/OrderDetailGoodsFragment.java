/*
 * Loads and shows the craft details of one order as two lists. onCreate reads sn, type and
 * order_id from the arguments. onCreateView inflates the layout, sets the toolbar, binds both
 * ListViews and starts the request. A successful response is parsed from its "data" field into an
 * OrderDetailsGYModel, and setData binds the model's dict and embs lists to their adapters. A
 * loading dialog stays open from the request's start until it succeeds or fails.
 */
package com.obraro.cotte.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.adapter.OrderDetailsEmbAdapter;
import com.obraro.cotte.adapter.OrderDetailsGYAdapter;
import com.obraro.cotte.http.SimpleProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.OrderDetailsGYModel;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 工艺加工
 */
public class OrderDetailGoodsFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Tag for logging the raw response and the size of the dict list.
	 */
	private static final String TAG = OrderDetailGoodsFragment.class.getSimpleName();

	private ListView listview_gongyi, listview_qianming;

	private MainTabsActivity mTabActivity;

	/**
	 * Copied from the arguments in onCreate; they stay null when the fragment was created without
	 * arguments.
	 */
	private String type, orderId, sn;
	private SimpleProtocol protocal;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Throws ClassCastException if the host activity is not a MainTabsActivity.
		mTabActivity = (MainTabsActivity) getActivity();
		if (getArguments() != null) {
			sn = getArguments().getString("sn");
			type = getArguments().getString("type");
			orderId = getArguments().getString("order_id");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fra_order_detail_goods, null);
		mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, "工艺信息", this);
		initView(v);
		// Must follow initView, because the success path reaches setData, which uses both list
		// views.
		getData();
		return v;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Set only by JsonAnalyze; setData dereferences it, so setData runs only after a parse.
	 */
	private OrderDetailsGYModel entity;

	private void setData() {
		// A null dict list throws here; the exception is caught by the catch in JsonAnalyze and
		// ends in the parse-failure toast.
		UtilsLog.i(TAG, entity.getDict().size() + "");
		OrderDetailsGYAdapter adapter = new OrderDetailsGYAdapter(entity.getDict(), mTabActivity);
		listview_gongyi.setAdapter(adapter);

		OrderDetailsEmbAdapter ada = new OrderDetailsEmbAdapter(entity.getEmbs(), mTabActivity);
		listview_qianming.setAdapter(ada);
	}

	private void getData() {
		protocal = new SimpleProtocol(mTabActivity);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "orderInfoT");
		params.addQueryStringParameter("sn", sn);
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("orderId", orderId);
		// A POST whose parameters go in the query string; "act" selects the server operation.
		protocal.getData(HttpRequest.HttpMethod.POST, "http://api.shop.example/soap/profit.php", params, new IResponseCallback<String>() {

			@Override
			public void onSuccess(String t) {
				// The dialog is hidden on the failure path too, so neither outcome leaves it
				// showing.
				LoadingD.hideDialog();
				JsonAnalyze(t);
			}

			@Override
			public void onStart() {
				LoadingD.showDialog(mTabsActivity);
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				Utils.toastShow(mTabsActivity, errorModel.getMsg());
			}
		});
	}

	/**
	 * Expects a top-level object whose "data" field holds the model. Malformed JSON, a missing
	 * "data" field and any exception thrown inside setData all land in the catch, which shows the
	 * parse-failure toast.
	 */
	private void JsonAnalyze(String json) {
		try {
			UtilsLog.i(TAG, json);
			JSONObject jsonObj = new JSONObject(json);
			Gson gson = Utils.getGson();
			Type types = new TypeToken<OrderDetailsGYModel>() {
			}.getType();
			entity = gson.fromJson(jsonObj.getString("data"), types);
			setData();
		} catch (Exception e) {
			e.printStackTrace();
			Utils.toastShow(mTabActivity, "解析失败!");
		}
	}

	private void initView(View v) {
		listview_gongyi = (ListView) v.findViewById(R.id.listview_gongyi);
		listview_qianming = (ListView) v.findViewById(R.id.listview_qianming);
	}

}
