/*
 * Turns the result string of an activation request into a DataSourceModel, storing the "success"
 * value in info. BaseProtocol.getData sends the request and passes the result here, and the
 * returned model goes to the callback's onSuccess.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class AddActivationKQProtocol extends BaseProtocol<DataSourceModel<String>> {

	/**
	 * Kept across calls, so each parse overwrites the object that earlier callbacks received.
	 */
	public DataSourceModel<String> ds;
	
	public AddActivationKQProtocol(Context context) {
		super(context);
	}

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
				// getString throws when the key is absent. The exception is swallowed, info is
				// cleared, and ds is still returned.
				ds.info = jsonO.getString("success");
			} catch (Exception e) {
				ds.info = null;
				e.printStackTrace();
			}
		// Never null, so BaseProtocol reports success even when info was cleared.
		return ds;
	}
}
