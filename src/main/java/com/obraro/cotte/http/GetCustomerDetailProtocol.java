/*
 * Splits one response into four parts of a shared DataSourceModel: the "worker" object into temp
 * and the "figure", "feature" and "style" arrays into list, list1 and list2, each element
 * deserialized into CustomerListModel with Gson. Each part is parsed in its own try block from a
 * fresh JSONObject, so a failure in one leaves the others untouched. getData only forwards to
 * BaseProtocol.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.CustomerListModel;
import com.obraro.cotte.model.DataSourceModel;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCustomerDetailProtocol extends BaseProtocol<DataSourceModel<CustomerListModel>> {
	public GetCustomerDetailProtocol(Context mcontext) {
		super(mcontext);
	}

	DataSourceModel<CustomerListModel> dataS;

	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
						IResponseCallback<DataSourceModel<CustomerListModel>> callback) {
		super.getData(method, url, params, callback);
	}

	@Override
	protected DataSourceModel<CustomerListModel> parseJson(String jsonString) {
		if (dataS == null) {
			dataS = new DataSourceModel<CustomerListModel>();
		}

		CustomerListModel bean;
		// Only temp is reset before parsing; list, list1 and list2 are not, so a section that
		// fails keeps what an earlier call stored there.
		dataS.temp = null;
		try {
			// Worker details go to temp; a missing "worker" object leaves temp empty.
			JSONObject datadetial1 = new JSONObject(jsonString)
					.getJSONObject("worker");
			bean = new Gson().fromJson(datadetial1.toString(),
					CustomerListModel.class);
			dataS.temp = bean;
		} catch (Exception e) {

		}

		try {
			String listStr = new JSONObject(jsonString)
					.optString("figure");
			JSONArray listJson = new JSONArray(listStr);
			int count = listJson.length();
			List<CustomerListModel> list = new LinkedList<CustomerListModel>();
			for (int i = 0; i < count; i++) {
				JSONObject jo = listJson.getJSONObject(i);
				CustomerListModel bean1;
				bean1 = new Gson().fromJson(
						jo.toString(), CustomerListModel.class);
				list.add(bean1);
			}
			dataS.list = list;
		} catch (Exception e) {

		}
		// Example: a response with a two-object "figure" array and no "feature" key gives list two
		// entries, while this block throws and list1 keeps its old value, or null on the first
		// call.
		try {
			String listStr = new JSONObject(jsonString)
					.optString("feature");
			JSONArray listJson = new JSONArray(listStr);
			int count = listJson.length();
			List<CustomerListModel> list = new LinkedList<CustomerListModel>();
			for (int i = 0; i < count; i++) {
				JSONObject jo = listJson.getJSONObject(i);
				CustomerListModel bean1;
				bean1 = new Gson().fromJson(
						jo.toString(), CustomerListModel.class);
				list.add(bean1);
			}
			dataS.list1 = list;
		} catch (Exception e) {

		}

		try {
			String listStr = new JSONObject(jsonString)
					.optString("style");
			JSONArray listJson = new JSONArray(listStr);
			int count = listJson.length();
			List<CustomerListModel> list = new LinkedList<CustomerListModel>();
			for (int i = 0; i < count; i++) {
				JSONObject jo = listJson.getJSONObject(i);
				CustomerListModel bean2;
				bean2 = new Gson().fromJson(
						jo.toString(), CustomerListModel.class);
				list.add(bean2);
			}
			// "style" items also become CustomerListModel, the same type used for the worker and
			// the other two arrays.
			dataS.list2 = list;
		} catch (Exception e) {

		}
		return dataS;
	}

}
