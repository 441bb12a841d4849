/*
 * Parses an order-status list from a JSON response into a DataSourceModel of OrderTypeModel items,
 * and getData passes requests unchanged to BaseProtocol. One DataSourceModel is created lazily and
 * reused by every parseJson call, so each successful parse replaces its list and returns that same
 * object.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.OrderTypeModel;
import com.obraro.cotte.util.UtilsLog;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetOrderTypeProtocol extends BaseProtocol<DataSourceModel<OrderTypeModel>>{
	
	private Context context;
	/**
	 * This field is public and persists across calls. A failed parse returns null but leaves the
	 * list from the last successful parse in place.
	 */
	public DataSourceModel<OrderTypeModel> dataSource;

	public GetOrderTypeProtocol(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void getData(HttpRequest.HttpMethod httpMethod, String methodName, RequestParams params,
			IResponseCallback<DataSourceModel<OrderTypeModel>> responseCallback) {
		super.getData(httpMethod, methodName, params, responseCallback);	
	}
	@Override
	protected DataSourceModel<OrderTypeModel> parseJson(String jsonString) {
		if (dataSource == null) {
			dataSource = new DataSourceModel<>();
		}
		try {
			JSONObject jo = new JSONObject(jsonString);
			String listStr = jo.optString("ordersStatusList");
			// optString gives an empty string when ordersStatusList is absent, so the JSONArray
			// constructor throws and the method returns null.
			JSONArray listJson = new JSONArray(listStr);
			int j = listJson.length();
			List<OrderTypeModel> list = new LinkedList<>();
			for (int i = 0; i < j; i++) {
				JSONObject o = listJson.getJSONObject(i);
				OrderTypeModel cityEntity = new Gson().fromJson(o.toString(), OrderTypeModel.class);	
				list.add(cityEntity);
			}
			UtilsLog.d("====", "city==="+cacheUrl); 
			dataSource.list = list;
		}catch(Exception e){
			UtilsLog.d("====", "ordersStatusList parse error: " + e);
			return null;
		}
		return dataSource;
	}

}
