/*
 * Sends edited user information and puts the reply's "success" value into the info field of one
 * reused DataSourceModel, setting info to null when parsing fails.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class EditUserInfoProtocol extends BaseProtocol<DataSourceModel<String>>{
	
	/**
	 * Public and reused, so after a response callers can read the same object here that the
	 * callback received.
	 */
	public DataSourceModel<String> ds;
	
	public EditUserInfoProtocol(Context context) {
		super(context);
	}

	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback<DataSourceModel<String>> callback) {
		super.getData(method, url, params, callback);
	}
	
	@Override
	protected DataSourceModel<String> parseJson(String jsonString) {
		// One instance is reused for every response; a failed parse clears the info from the
		// previous response.
		if (ds == null) {
			ds = new DataSourceModel<String>();
		}
		try {
			JSONObject jsonO = new JSONObject(jsonString);
			// getString turns a non-string value into text, so a boolean true becomes "true".
			ds.info = jsonO.getString("success");
			
		} catch (Exception e) {
			ds.info = null;
		}
		return ds;
	}

}
