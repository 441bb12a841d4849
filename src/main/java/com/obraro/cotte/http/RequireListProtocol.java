/*
 * Parses "demand_list" into RequireListModel objects with Gson and stores them in a
 * DataSourceModel kept between calls. On any failure the list is replaced with an empty one.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.RequireListModel;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequireListProtocol extends
		BaseProtocol<DataSourceModel<RequireListModel>> {
	DataSourceModel<RequireListModel> dsm;

	public RequireListProtocol(Context c) {
		super(c);
	}

	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback<DataSourceModel<RequireListModel>> callback) {
		super.getData(method, url, params, callback);
	}

	@Override
	protected DataSourceModel<RequireListModel> parseJson(String jsonString) {
		if (dsm == null) {
			dsm = new DataSourceModel<RequireListModel>();
		}
		try {
			JSONObject jsonO = new JSONObject(jsonString);
			// A missing "demand_list" gives an empty string here, and the JSONArray constructor
			// then throws, so the catch below sets an empty list.
			String listStr = jsonO.optString("demand_list");
			JSONArray listJson = new JSONArray(listStr);
			int count = listJson.length();
			List<RequireListModel> list = new LinkedList<RequireListModel>();
			// Each element must be an object, and Gson copies its fields by name. One bad element
			// discards the whole batch.
			for (int i = 0; i < count; i++) {
				JSONObject jo = listJson.getJSONObject(i);
				RequireListModel bean = new Gson().fromJson(jo.toString(),
						RequireListModel.class);
				list.add(bean);
			}
			dsm.list = list;
		} catch (Exception e) {
			// A fresh empty list, so a failure also discards the items of the previous call
			// instead of showing them again.
			dsm.list = new ArrayList<RequireListModel>();
		}
		return dsm;
	}
}
