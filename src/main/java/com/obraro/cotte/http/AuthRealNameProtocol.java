/*
 * Parses a result holding a "success" value and a "bank_info" object into a DataSourceModel.
 * bank_card goes to info, bank to temp, member_lv to temp1 and success to message.
 * BaseProtocol.getData sends the request and passes the result field here.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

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
		// Reused across responses; fields are only updated once the whole response has been read.
		if (ds == null) {
			ds = new DataSourceModel<String>();
		}
		try {
			JSONObject jsonO = new JSONObject(data);
			String message = jsonO.getString("success");
			// getJSONObject throws when "bank_info" is missing or is not an object, and that throw
			// takes the failure path below.
			JSONObject datadetial = jsonO.getJSONObject("bank_info");
			if (null != datadetial) {
				// All bank fields are read before any is stored.
				String info = datadetial.getString("bank_card");
				String temp = datadetial.getString("bank");
				String temp1 = datadetial.getString("member_lv");
				ds.info = info;
				ds.temp = temp;
				ds.temp1 = temp1;
			}
			ds.message = message;
			// Keeps the raw result string, so callers can read keys that are not copied into
			// fields.
			ds.json = data;
		} catch (Exception e) {
			// A null return makes BaseProtocol send onFailure with its data-error message instead
			// of calling onSuccess.
			return null;
		}
		return ds;
	}
}
