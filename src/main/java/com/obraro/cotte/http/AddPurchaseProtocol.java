/*
 * Parses a result string into a DataSourceModel, setting info from the "success" key.
 * BaseProtocol.getData sends the request and passes the result field here.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class AddPurchaseProtocol extends BaseProtocol<DataSourceModel<String>>{

	public AddPurchaseProtocol(Context context) {
		super(context);
	}

	public DataSourceModel<String> ds;

	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params, IResponseCallback<DataSourceModel<String>> callback) {
		super.getData(method, url, params, callback);
	}

	@Override
	protected DataSourceModel<String> parseJson(String data) {
		// Created on first parse only; the previous value is cleared before each parse.
		if (null == ds) {
			ds = new DataSourceModel<String>();
		}
		ds.info = null;
		try {
			JSONObject jsonO = new JSONObject(data);
			// Bad JSON or a missing key throws here, and info keeps the null set above.
			ds.info = jsonO.getString("success");
		} catch (Exception e) {
		}
		// Never null, so BaseProtocol calls onSuccess even when info is null.
		return ds;
	}
}
