/*
 * Binds the whole response body directly to a WorksPicUploadModel with Gson, creating a new object
 * on each call.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.RegionModel;
import com.obraro.cotte.model.WorksPicUploadModel;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public class WorksPicUploadProtocol extends BaseProtocol<WorksPicUploadModel> {

	public WorksPicUploadProtocol(Context context) {
		super(context);
	}

	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback<WorksPicUploadModel> callback) {
		super.getData(method, url, params, callback);
	}

	@Override
	protected WorksPicUploadModel parseJson(String jsonString) {
		// Unlike the other protocols here, nothing catches parse errors, so malformed JSON makes
		// Gson throw out of parseJson.
		return new Gson().fromJson(jsonString,
				WorksPicUploadModel.class);
	}

	public DataSourceModel<RegionModel> dataSource;

}
