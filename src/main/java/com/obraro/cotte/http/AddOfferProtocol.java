/*
 * Parses a result string into a DataSourceModel whose info holds the "success" value.
 * BaseProtocol.getData sends the request and passes the result field here.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class AddOfferProtocol extends BaseProtocol<DataSourceModel<String>>{
	
	public AddOfferProtocol(Context context) {
		super(context);
	}
	
	/**
	 * Shared by every call, so each parse overwrites what earlier callers received.
	 */
	public DataSourceModel<String> ds;
	
	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params, IResponseCallback<DataSourceModel<String>> callback) {
		super.getData(method, url, params, callback);
	}

	@Override
	protected DataSourceModel<String> parseJson(String data) {
		// Created once and reused for every response.
		if (ds == null) {
			ds = new DataSourceModel<String>();
		}
		try {
			JSONObject jsonO = new JSONObject(data);
			// A missing key or malformed JSON clears info.
			ds.info = jsonO.getString("success");
		} catch (Exception e) {
			ds.info = null;
		}
		// Never null, so BaseProtocol reports success even when info was cleared.
		return ds;
	}
	
}
