/*
 * Parses a fabric-history list: each object of the top-level "data" array becomes a
 * FabricHistoryModel in the list of a DataSourceModel that is created once and returned on every
 * call. Any parse failure replaces the list with an empty ArrayList, so after each call list is
 * non-null.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.FabricHistoryModel;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 历史面料的接口 json
 *
 */
public class GetFabricHistoryProtocol extends
        BaseProtocol<DataSourceModel<FabricHistoryModel>> {
	public GetFabricHistoryProtocol(Context context) {
		super(context);
	}

	public void getData(HttpRequest.HttpMethod httpMethod, String subUrl,
			RequestParams params, IResponseCallback<DataSourceModel<FabricHistoryModel>> callBack) {
		super.getData(httpMethod, subUrl, params, callBack);
	}
	
	private DataSourceModel<FabricHistoryModel> dataSourceModel;
	@Override
	protected DataSourceModel<FabricHistoryModel> parseJson(String jsonString) {

		if (dataSourceModel == null) {
			dataSourceModel = new DataSourceModel<FabricHistoryModel>();
		}
		dataSourceModel.list = null;
		
		try {
			JSONObject jsonO = new JSONObject(jsonString);
			String listStr = jsonO.optString("data");
			JSONArray listJson = new JSONArray(listStr);
			int count = listJson.length();
			// Items are collected into a local list that is assigned only after the loop ends. A
			// bad element therefore discards the whole batch rather than exposing a partial list.
			List<FabricHistoryModel> list = new LinkedList<FabricHistoryModel>();
			for (int i = 0; i < count; i++) {
				JSONObject jo;
				    jo = listJson.getJSONObject(i);
				FabricHistoryModel bean = new Gson().fromJson(jo.toString(),FabricHistoryModel.class);
				list.add(bean);	
			}
			dataSourceModel.list = list;
		} catch (Exception e) {
			// For example, a response without "data" makes optString return an empty string,
			// JSONArray throws on it, and the caller receives an empty list here.
			dataSourceModel.list = new ArrayList<FabricHistoryModel>();
		}
		return dataSourceModel;
	}

}
