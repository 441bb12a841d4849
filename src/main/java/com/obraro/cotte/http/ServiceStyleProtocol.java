/*
 * Parses two sections, "serve" and "subject", each with an "item" array of ServiceStyleModel
 * entries mapped by Gson, into list and list1. Both fields belong to a DataSourceModel reused
 * across calls. The sections are parsed in order, so a failure in "subject" leaves the new "serve"
 * list in place while list1 keeps its earlier value.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ServiceStyleModel;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceStyleProtocol extends
		BaseProtocol<DataSourceModel<ServiceStyleModel>> {
	public DataSourceModel<ServiceStyleModel> dataSource;

	public ServiceStyleProtocol(Context c) {
		super(c);
	}

	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback<DataSourceModel<ServiceStyleModel>> callback) {
		super.getData(method, url, params, callback);
	}

	@Override
	protected DataSourceModel<ServiceStyleModel> parseJson(String jsonString) {
		if (dataSource == null)
			dataSource = new DataSourceModel<ServiceStyleModel>();
		try {
			JSONObject jsonO = new JSONObject(jsonString);
			JSONObject dataJson = jsonO.getJSONObject("serve");
			// A missing "item" gives an empty string, and the JSONArray constructor then throws,
			// which skips both lists and leaves them as they were.
			String listStr = dataJson.optString("item");
			JSONArray listJson = new JSONArray(listStr);
			int count = listJson.length();
			List<ServiceStyleModel> list = new LinkedList<ServiceStyleModel>();

			// Each element must be a JSON object, and Gson fills ServiceStyleModel by matching
			// field names.
			for (int i = 0; i < count; i++) {
				JSONObject jo = listJson.getJSONObject(i);
				ServiceStyleModel bean = new Gson().fromJson(jo.toString(),
						ServiceStyleModel.class);
				list.add(bean);
			}
			dataSource.list = list;
			//==============subject==============
			JSONObject dataJsonsubject = jsonO.getJSONObject("subject");
			// Follows the same rules as "serve": "subject" must be an object, and a missing "item"
			// throws. In that case list has already been updated but list1 has not.
			String listStrsubject = dataJsonsubject.optString("item");
			JSONArray listJsonsubject = new JSONArray(listStrsubject);
			int countsubject = listJsonsubject.length();
			List<ServiceStyleModel> listsubject = new LinkedList<ServiceStyleModel>();

			// For example, {"subject":{"item":[{},{}]}} puts two entries into list1.
			for (int i = 0; i < countsubject; i++) {
				JSONObject josubject = listJsonsubject.getJSONObject(i);
				ServiceStyleModel beansubject = new Gson().fromJson(josubject.toString(),
						ServiceStyleModel.class);
				listsubject.add(beansubject);
			}
			dataSource.list1 = listsubject;
		} catch (Exception e) {
		}
		return dataSource;
	}
}
