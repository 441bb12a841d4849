/*
 * Parses a customer list from the response's "data" value into CustomerListModel objects with
 * Gson. The result is stored in one reused DataSourceModel, whose list ends up non-null on every
 * path.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.CustomerListModel;
import com.obraro.cotte.model.DataSourceModel;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerListProtocol extends BaseProtocol<DataSourceModel<CustomerListModel>>{
	
	private DataSourceModel<CustomerListModel> dataSourceModel = null;
	
	public CustomerListProtocol(Context context) {
		super(context);
	}
	
	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback<DataSourceModel<CustomerListModel>> callback) {
		super.getData(method, url, params, callback);
	}

	@Override
	protected DataSourceModel<CustomerListModel> parseJson(String jsonString) {
		if (dataSourceModel == null) {
			dataSourceModel = new DataSourceModel<CustomerListModel>();
		}
		// Cleared first so that no list from a previous response survives into this one.
		dataSourceModel.list = null;
		try {
			JSONObject jsonO = new JSONObject(jsonString);
			// optString returns "" when "data" is missing, and new JSONArray("") then throws,
			// giving an empty list. When "data" is an array, its JSON text is parsed again on the
			// next line.
			String dataStr = jsonO.optString("data");
			JSONArray listJson = new JSONArray(dataStr);
			int count = listJson.length();
			// A LinkedList is filled on success, while the failure path stores an ArrayList;
			// callers should rely only on List.
			List<CustomerListModel> list = new LinkedList<CustomerListModel>();
			for (int i = 0; i < count; i++) {
				JSONObject jo = listJson.getJSONObject(i);
				Gson gson = new Gson();
				CustomerListModel bean = gson.fromJson(jo.toString(),
						CustomerListModel.class);
				list.add(bean);
			}

			dataSourceModel.list = list;
		} catch (Exception e) {
			// Any malformed element discards the whole list, not just that element.
			dataSourceModel.list = new ArrayList<CustomerListModel>();
		}
		return dataSourceModel;
	}

}
