/*
 * Parses a result string into a DataSourceModel typed on RegionModel, but fills only info, from
 * the "success" key. BaseProtocol.getData sends the request and passes the result field here.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.RegionModel;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class ApplyForAdmissionProtocol extends
		BaseProtocol<DataSourceModel<RegionModel>> {
	public ApplyForAdmissionProtocol(Context context) {
		super(context);
	}

	public DataSourceModel<RegionModel> dataSource;

	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback<DataSourceModel<RegionModel>> callback) {
		super.getData(method, url, params, callback);
	}

	@Override
	protected DataSourceModel<RegionModel> parseJson(String data) {
		// Created once and reused; info is cleared if the JSON fails to parse.
		if (null == dataSource) {
			dataSource = new DataSourceModel<RegionModel>();
		}
		try {
			JSONObject jsonO = new JSONObject(data);
			// optString does not throw on a missing key and yields an empty string instead, so
			// info becomes null only when data is not a JSON object.
			dataSource.info = jsonO.optString("success");
		} catch (Exception e) {
			dataSource.info = null;
		}
		// Never null, so BaseProtocol always reports success.
		return dataSource;
	}
}
