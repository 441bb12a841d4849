/*
 * Sends a delete request for a clothing work and returns the reply's "success" value as a plain
 * String instead of a DataSourceModel.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.CustomerListModel;
import com.obraro.cotte.model.DataSourceModel;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

/**
 * 删除服装
 */
public class DeleteWorksProtocol extends BaseProtocol<String> {

	DataSourceModel<CustomerListModel> dataS;

	public DeleteWorksProtocol(Context context) {
		super(context);
	}

	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback<String> callback) {
		super.getData(method, url, params, callback);
	}

	@Override
	protected String parseJson(String jsonString) {
		// Stays "" when the JSON is malformed or has no "success" key, so callers get "" rather
		// than null on failure.
		String result = "";
		try {
			JSONObject jsonO = new JSONObject(jsonString);
			// getString turns a non-string value into text, for example true into "true".
			result = jsonO.getString("success");
		} catch (Exception e) {
		}
		return result;
	}

}
