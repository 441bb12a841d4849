package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class CollectProtocol extends BaseProtocol<DataSourceModel<String>>{
	
	public DataSourceModel<String> ds;
	
	public CollectProtocol(Context context) {
		super(context);
	}

	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback<DataSourceModel<String>> callback) {
		super.getData(method, url, params, callback);
	}
	
	@Override
	protected DataSourceModel<String> parseJson(String jsonString) {
		// The same DataSourceModel is reused on every response, so info is cleared when a
		// later response fails to parse.
		if (ds == null) {
			ds = new DataSourceModel<String>();
		}
		try {
			JSONObject jsonO = new JSONObject(jsonString);
			// A missing "success" key or malformed JSON is swallowed, leaving info null.
			ds.info = jsonO.getString("success");
			
		} catch (Exception e) {
			ds.info = null;
		}
		return ds;
	}

}
