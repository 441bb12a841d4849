/*
 * Reads an upload response, taking "success" as info and the integer "id" inside the "data"
 * object, onto a model that the instance keeps.
 */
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
		// Reused across calls; a response that lacks info or id returns null, which is reported
		// as a failure.
		if (dataSource == null) {
			dataSource = new DataSourceModel<String>();
		}
		try {
			JSONObject jsonO = new JSONObject(jsonString);
			// info is written before "data" is read, so when "data" or its id is missing, the
			// shared model keeps the new info with the previous id, even though this call returns
			// null.
			dataSource.info = jsonO.getString("success");
			JSONObject json1 = jsonO.getJSONObject("data");
			dataSource.id = json1.getInt("id");
		} catch (Exception e) {
			return null;
		}
		return dataSource;
	}

	public DataSourceModel<String> dataSource;

}
