/*
 * Reads the "success" value of a password retrieval response into info of a DataSourceModel kept
 * between calls.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class RetrievePwdProtocol extends
		BaseProtocol<DataSourceModel<String>> {
	public DataSourceModel<String> ds;

	public RetrievePwdProtocol(Context c) {
		super(c);
	}

	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback<DataSourceModel<String>> callback) {
		super.getData(method, url, params, callback);
	}

	@Override
	protected DataSourceModel<String> parseJson(String jsonString) {
		// Reused across calls; info is cleared first, so a response without "success" leaves it null.
		if (ds == null) {
			ds = new DataSourceModel<String>();
		}
		ds.info = null;
		try {
			JSONObject jsonO = new JSONObject(jsonString);
			// A non-string value is coerced to text, so true becomes "true". An unparseable body
			// also leaves info null, because the exception is swallowed after the reset.
			ds.info = jsonO.getString("success");

		} catch (Exception e) {
		}
		return ds;
	}
}
