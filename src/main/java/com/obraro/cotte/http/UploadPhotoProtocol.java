package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class UploadPhotoProtocol extends BaseProtocol<DataSourceModel<String>> {

	public UploadPhotoProtocol(Context context) {
		super(context);
	}

	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback<DataSourceModel<String>> callback) {
		super.getData(method, url, params, callback);
	}

	@Override
	protected DataSourceModel<String> parseJson(String jsonString) {
		// Reused across calls; id and info keep earlier values when this response lacks them.
		if (dataSource == null) {
			dataSource = new DataSourceModel<String>();
		}
		try {
			JSONObject jsonO = new JSONObject(jsonString);
			// info is set before "data" is read, so a response without "data" still reports
			// success but leaves id unchanged.
			dataSource.info = jsonO.getString("success");
			JSONObject json1 = jsonO.getJSONObject("data");
			dataSource.id = json1.getInt("id");
		} catch (Exception e) {

		}
		return dataSource;
	}

	public DataSourceModel<String> dataSource;

}
