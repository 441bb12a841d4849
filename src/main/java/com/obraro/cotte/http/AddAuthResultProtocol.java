/*
 * Parses a result string into a DataSourceModel and stores the "success" value in message rather
 * than info. BaseProtocol.getData sends the request and hands the result here.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class AddAuthResultProtocol extends BaseProtocol<DataSourceModel<String>> {

	public DataSourceModel<String> ds;

	public AddAuthResultProtocol(Context context) {
		super(context);
	}

	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback<DataSourceModel<String>> callback) {
		super.getData(method, url, params, callback);
	}

	@Override
	protected DataSourceModel<String> parseJson(String data) {
		// Created once per instance; message is cleared when a later parse fails.
		if (ds == null) {
			ds = new DataSourceModel<String>();
		}
		try {
			JSONObject jsonO = new JSONObject(data);
			// Unlike the sibling protocols, the value lands in message, so callers must read that
			// field.
			ds.message = jsonO.getString("success");
		} catch (Exception e) {
			ds.message = null;
		}
		// Always non-null, so BaseProtocol calls onSuccess even when message was cleared.
		return ds;
	}
}
