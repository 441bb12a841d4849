/*
 * Reads the "success" value of a response into the info field of a model object that the instance
 * creates once and returns on every call.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class ViewMessageProtocol extends BaseProtocol<DataSourceModel<String>> {

	public ViewMessageProtocol(Context context) {
		super(context);
	}

	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback<DataSourceModel<String>> callback) {
		super.getData(method, url, params, callback);
	}

	@Override
	protected DataSourceModel<String> parseJson(String jsonString) {
		// Same reuse pattern as the other single-field responses: on failure, the info is
		// cleared.
		if (ds == null) {
			ds = new DataSourceModel<String>();
		}

		try {
			JSONObject jsonO = new JSONObject(jsonString);
			// The model is shared, so a caller holding a result from an earlier call sees its info
			// overwritten here.
			ds.info = jsonO.getString("success");

		} catch (Exception e) {
			ds.info = null;

		}
		return ds;
	}
	public DataSourceModel<String> ds;

}
