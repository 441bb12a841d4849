package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.util.UtilsLog;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：获取是否首次下单及会员等级
 */
public class GetAuthStatusProtocol extends
		BaseProtocolNoCheck100<DataSourceModel<String>> {

	public GetAuthStatusProtocol(Context context) {
		super(context);
	}

	private DataSourceModel<String> dataSourceModel;

	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
						IResponseCallback<DataSourceModel<String>> callback) {
		super.getData(method, url, params, callback);
	}

	@Override
	protected DataSourceModel<String> parseJson(String jsonString) {
		// Reused across calls; list, info and message are cleared each time so no earlier values remain.
		if (dataSourceModel == null) {
			dataSourceModel = new DataSourceModel<String>();
		}
		dataSourceModel.list = null;
		dataSourceModel.info = null;
		dataSourceModel.message = null;
		try {

			UtilsLog.d("====","等级1=="+jsonString);
			JSONObject json = new JSONObject(jsonString);


			// getString throws when "order_first" is absent, leaving info and message null.
			dataSourceModel.info = json.getString("order_first");  //是否为首次下单
			// Only reached when "order_first" parsed; a missing level key leaves message null.
			dataSourceModel.message = json.getString("now_member_lv_id"); //等级
			UtilsLog.d("====","等级："+dataSourceModel.message);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return dataSourceModel;
	}

}
