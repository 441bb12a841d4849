/*
 * Reads the "data" array of a response as plain strings and stores them as the list of a
 * DataSourceModel that the instance keeps across calls and returns each time.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpinnerProtocol extends BaseProtocol<DataSourceModel<String>> {

	public SpinnerProtocol(Context context) {
		super(context);
	}

	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback<DataSourceModel<String>> callback) {
		super.getData(method, url, params, callback);
	}

	@Override
	protected DataSourceModel<String> parseJson(String jsonString) {
		if (dataSourceModel == null) {
			dataSourceModel = new DataSourceModel<String>();
		}
		// Cleared first so that no list from an earlier response survives, whether the parse
		// succeeds or fails; for example {"data":["S","M"]} gives ["S","M"], and a missing "data"
		// key gives an empty list.
		dataSourceModel.list = null;
		List<String> list;
		try {
			JSONObject jsonO = new JSONObject(jsonString);
			JSONArray listJson = jsonO.getJSONArray("data");
			int count = listJson.length();

			list = new ArrayList<String>();
			for (int i = 0; i < count; i++) {
				String st = listJson.getString(i);
				list.add(st);
			}
			dataSourceModel.list = list;
		} catch (Exception e) {
			dataSourceModel.list = new ArrayList<String>();
		}

		return dataSourceModel;
	}

	private DataSourceModel<String> dataSourceModel;

}
