/*
 * Decodes the works array of a JSON response into WorkModel items with Gson, one element at a
 * time. A private DataSourceModel is created on first use and reused, so each parse resets and
 * then replaces its list on the same object. getData passes through to BaseProtocol.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.WorkModel;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetWorksListProtocol extends
		BaseProtocol<DataSourceModel<WorkModel>> {
	private DataSourceModel<WorkModel> dataSourceModel;

	public GetWorksListProtocol(Context context) {
		super(context);
	}

	@Override
	public void getData(HttpRequest.HttpMethod httpMethod, String methodName,
			RequestParams params,
			IResponseCallback<DataSourceModel<WorkModel>> responseCallback) {
		super.getData(httpMethod, methodName, params, responseCallback);
	}

	@Override
	protected DataSourceModel<WorkModel> parseJson(String jsonString) {
		if (dataSourceModel == null) {
			dataSourceModel = new DataSourceModel<WorkModel>();
		}
		// Reset first so that nothing from an earlier response is left if this one fails partway
		// through.
		dataSourceModel.list = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String listStr = jsonObject.optString("works");
			JSONArray jsonArray = new JSONArray(listStr);
			int size = jsonArray.length();
			List<WorkModel> list = new LinkedList<WorkModel>();
			for (int i = 0; i < size; i++) {
				JSONObject jo = jsonArray.getJSONObject(i);
				WorkModel pt = new Gson().fromJson(jo.toString(),
						WorkModel.class);
				list.add(pt);
			}
			dataSourceModel.list = list;
		} catch (Exception e) {
			// Malformed JSON, a missing works key or a failing element all give an empty list, so
			// list is never null on return.
			dataSourceModel.list = new ArrayList<WorkModel>();
		}
		return dataSourceModel;
	}
}
