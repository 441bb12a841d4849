/*
 * Reads the auth_list object of a response into one AuthenticateModel and stores it in the temp
 * field of a DataSourceModel that is created once and reused for every parse; getData forwards
 * unchanged to BaseProtocol.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.AuthenticateModel;
import com.obraro.cotte.model.DataSourceModel;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class GetSecurityDetailProtocol extends
        BaseProtocol<DataSourceModel<AuthenticateModel>> {

	public DataSourceModel<AuthenticateModel> dataSource;

	public GetSecurityDetailProtocol(Context context) {
		super(context);
	}

	@Override
	public void getData(HttpRequest.HttpMethod httpMethod, String methodName,
			RequestParams params,
			IResponseCallback<DataSourceModel<AuthenticateModel>> responseCallback) {
		super.getData(httpMethod, methodName, params, responseCallback);
	}

	@Override
	protected DataSourceModel<AuthenticateModel> parseJson(String jsonString) {
		if (dataSource == null) {
			dataSource = new DataSourceModel<AuthenticateModel>();
		}
		// Starts as null so that any failure below (bad JSON, a missing auth_list, or a Gson
		// mapping error) leaves temp null rather than holding the previous result.
		AuthenticateModel order=null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject order_info = jsonObject.getJSONObject("auth_list");
			 order = new Gson().fromJson(order_info.toString(), AuthenticateModel.class);
		} catch (Exception e) {
		}
		dataSource.temp=order;
		return dataSource;
	}
}
