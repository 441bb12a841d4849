/*
 * Maps the auth_list object of a JSON response onto an AuthenticateModel and returns it in the
 * temp field of a lazily created DataSourceModel that every parseJson call reuses; getData just
 * forwards to BaseProtocol.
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

public class GetSecurityProtocol extends
        BaseProtocol<DataSourceModel<AuthenticateModel>> {

	public DataSourceModel<AuthenticateModel> dataSource;

	public GetSecurityProtocol(Context context) {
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
		AuthenticateModel order=null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject order_info = jsonObject.getJSONObject("auth_list");
			 order = new Gson().fromJson(order_info.toString(), AuthenticateModel.class);
		} catch (Exception e) {
		}
		// Assigned after the try, so temp is always overwritten, either with the parsed model or
		// with null when parsing failed and the exception was dropped.
		dataSource.temp=order;
		return dataSource;
	}
}
