package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

/**
 * Keeps "success" in message, the raw result in json, and bank_card, bank and member_lv from
 * "bank_info".
 */
public class AuthRealNameProtocol extends
		BaseProtocol<DataSourceModel<String>> {

	public DataSourceModel<String> ds;
	
	public AuthRealNameProtocol(Context context) {
		super(context);
	}
	
	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback<DataSourceModel<String>> callback) {
		super.getData(method, url, params, callback);
	}

	@Override
	protected DataSourceModel<String> parseJson(String data) {
		// Reused across responses, so any field not reached in a later parse keeps its old value.
		if (ds == null) {
			ds = new DataSourceModel<String>();
		}
		try {
			JSONObject jsonO = new JSONObject(data);
			ds.message = jsonO.getString("success");
			// Stored before "bank_info" is read, so the raw result is kept even when the bank
			// fields fail.
			ds.json = data;
			JSONObject datadetial = jsonO.getJSONObject("bank_info");
			if (null != datadetial) {
				// Read in order; a missing key stops the rest, leaving the later fields unchanged.
				ds.info = datadetial.getString("bank_card");
				ds.temp = datadetial.getString("bank");
				ds.temp1 = datadetial.getString("member_lv");
			}
		} catch (Exception e) {
		}
		return ds;
	}
}
