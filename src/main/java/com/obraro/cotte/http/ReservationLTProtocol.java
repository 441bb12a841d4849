/*
 * Reads the "success" value of a reservation response into info of a DataSourceModel reused across
 * calls.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class ReservationLTProtocol extends
		BaseProtocol<DataSourceModel<String>> {
	public DataSourceModel<String> ds;

	public ReservationLTProtocol(Context c) {
		super(c);
	}

	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback<DataSourceModel<String>> callback) {
		super.getData(method, url, params, callback);
	}

	@Override
	protected DataSourceModel<String> parseJson(String jsonString) {
		// Reused across calls; info is cleared when a response lacks "success" or cannot be parsed.
		if (ds == null) {
			ds = new DataSourceModel<String>();
		}
		try {
			JSONObject jsonO = new JSONObject(jsonString);
			// On Android, getString coerces a non-string value to text, so a boolean true is
			// stored as "true".
			ds.info = jsonO.getString("success");

		} catch (Exception e) {
			ds.info = null;
		}
		return ds;
	}
}
