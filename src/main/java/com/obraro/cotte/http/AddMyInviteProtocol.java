package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

/**
 * Keeps "success", "inviter" and "auth" from the result in info, name and temp.
 */
public class AddMyInviteProtocol extends
		BaseProtocol<DataSourceModel<String>> {

	public DataSourceModel<String> ds;

	public AddMyInviteProtocol(Context context) {
		super(context);
	}

	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback<DataSourceModel<String>> callback) {
		super.getData(method, url, params, callback);
	}

	@Override
	protected DataSourceModel<String> parseJson(String data) {
		// A new model for each response, so fields not reached in this parse stay unset.
		ds = new DataSourceModel<String>();
		try {
			JSONObject jsonO = new JSONObject(data);
			// Keys are read in order. If one is missing, the later fields are skipped and stay
			// unset.
			ds.info = jsonO.getString("success");
			ds.name = jsonO.getString("inviter");
			ds.temp = jsonO.getString("auth");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ds;
	}
}
