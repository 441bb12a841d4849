/*
 * Turns the result string of an address request into a DataSourceModel carrying the "success"
 * value in info. BaseProtocol.getData sends the request and hands the result to parseJson.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class AddAddressProtocol extends BaseProtocol<DataSourceModel<String>>{

	public AddAddressProtocol(Context context) {
		super(context);
	}
	
	/**
	 * A single model is returned on every call, so a later parse changes what earlier callers
	 * hold.
	 */
	public DataSourceModel<String> ds;
	
	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params, IResponseCallback<DataSourceModel<String>> callback) {
		super.getData(method, url, params, callback);
	}

	@Override
	protected DataSourceModel<String> parseJson(String data) {
		if (ds == null) {
			ds = new DataSourceModel<String>();
		}
		try {
			JSONObject jsonO = new JSONObject(data);
			// A missing key or malformed JSON is swallowed, clearing info while ds is
			// still returned.
			ds.info = jsonO.getString("success");
		} catch (Exception e) {
			ds.info = null;
		}
		// Never null, so BaseProtocol always calls onSuccess even when info was cleared.
		return ds;
	}
}
