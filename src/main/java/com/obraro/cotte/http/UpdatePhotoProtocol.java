/*
 * Reads a photo-update response into a model kept across calls: "success" goes to message, "name"
 * to info and "erweima_url" to json.
 */
package com.obraro.cotte.http;

import android.content.Context;
import android.util.Log;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class UpdatePhotoProtocol extends BaseProtocol<DataSourceModel<String>> {

	public UpdatePhotoProtocol(Context context) {
		super(context);
	}

	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback<DataSourceModel<String>> callback) {
		super.getData(method, url, params, callback);
	}

	@Override
	protected DataSourceModel<String> parseJson(String jsonString) {
		if (dataSource == null) {
			dataSource = new DataSourceModel<String>();
		}
		// All three fields are reset first so that a value from a previous response cannot survive
		// when that field is missing from this one.
		dataSource.message = null;
		dataSource.info = null;
		dataSource.json = null;
		try {
			JSONObject jsonO = new JSONObject(jsonString);
			dataSource.message = jsonO.getString("success");
			// If "success" exists but "name" does not, message is updated while info stays null.
			dataSource.info = jsonO.getString("name");
			
		} catch (Exception e) {
			Log.w("UpdatePhotoProtocol", "parse success/name failed", e);
		}
		// Parsed in a separate block so that a missing "success" or "name" does not stop
		// erweima_url from being read; a missing erweima_url leaves json null.
		try {
			JSONObject jsonO = new JSONObject(jsonString);
			dataSource.json = jsonO.getString("erweima_url");
			
		} catch (Exception e) {
			Log.w("UpdatePhotoProtocol", "parse erweima_url failed", e);
		}
		return dataSource;
	}

	public DataSourceModel<String> dataSource;

}
