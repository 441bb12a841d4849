/*
 * Keeps the "success" value of a response as text in info of a DataSourceModel shared across
 * calls.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class GetCodeProtocol extends BaseProtocol<DataSourceModel<String>> {
	public GetCodeProtocol(Context mcontext) {
		super(mcontext);
	}

	DataSourceModel<String> dataS;

	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
						IResponseCallback<DataSourceModel<String>> callback) {
		super.getData(method, url, params, callback);
	}

	@Override
	protected DataSourceModel<String> parseJson(String jsonString) {
		if (dataS == null) {
			dataS = new DataSourceModel<String>();
		}
		try {
			JSONObject jsonO = new JSONObject(jsonString);// 解析主数据源,
			// info changes only when "success" is present; a response without it, or one that
			// fails to parse, leaves the previous value. optString turns a boolean true into
			// "true".
			if (jsonO.has("success")) {
				dataS.info = jsonO.optString("success");
			}
		} catch (Exception e) {

		}
		return dataS;
	}

}
