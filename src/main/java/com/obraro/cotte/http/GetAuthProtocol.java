/*
 * Deserializes the whole response object into one AuthModel with Gson and places it in temp of a
 * DataSourceModel reused across calls.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.AuthModel;
import com.obraro.cotte.model.DataSourceModel;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class GetAuthProtocol extends BaseProtocol<DataSourceModel<AuthModel>> {
	public GetAuthProtocol(Context mcontext) {
		super(mcontext);
	}

	public DataSourceModel<AuthModel> dataSource;

	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
						IResponseCallback<DataSourceModel<AuthModel>> callback) {
		super.getData(method, url, params, callback);
	}

	@Override
	protected DataSourceModel<AuthModel> parseJson(String jsonString) {
		if (dataSource == null) {
			dataSource = new DataSourceModel<AuthModel>();
		}
		AuthModel order = null;
		try {
			// Going through JSONObject first means a response that is not a JSON object throws
			// here, before Gson runs.
			JSONObject jsonO = new JSONObject(jsonString);// 解析主数据源,

			order = new Gson().fromJson(jsonO.toString(),
					AuthModel.class);
		} catch (Exception e) {

		}
		// temp is written on every call, so a failed parse replaces any earlier AuthModel with
		// null.
		dataSource.temp = order;
		return dataSource;
	}

}
