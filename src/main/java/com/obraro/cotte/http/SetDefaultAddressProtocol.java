package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class SetDefaultAddressProtocol extends BaseProtocol<DataSourceModel<String>> {

	public SetDefaultAddressProtocol(Context context) {
		super(context);
	}

	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback<DataSourceModel<String>> callback) {
		super.getData(method, url, params, callback);
	}

	@Override
	protected DataSourceModel<String> parseJson(String jsonString) {
		// The same model object is reused across calls, so its info is cleared before each
		// parse.
		if (ds == null) {
			ds = new DataSourceModel<String>();
		}
		ds.info = null;
		try {
			JSONObject jsonO = new JSONObject(jsonString);
			// getString throws if "success" is absent, leaving info null.
			ds.info = jsonO.getString("success");

		} catch (Exception e) {

		}
		return ds;
	}
	public DataSourceModel<String> ds;

}
