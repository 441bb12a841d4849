/*
 * Fills a shared DataSourceModel from three parts of one response: the "info" object goes to temp,
 * the "gallery_list" array to list and the "size" array to list1, every part deserialized as
 * DIYDetailModel with Gson. Each part is parsed independently from a fresh JSONObject, so one
 * missing key does not stop the others. getData only forwards to BaseProtocol.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DIYDetailModel;
import com.obraro.cotte.model.DataSourceModel;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetDIYDetailProtocol extends BaseProtocol<DataSourceModel<DIYDetailModel>> {
	public GetDIYDetailProtocol(Context mcontext) {
		super(mcontext);
	}

	DataSourceModel<DIYDetailModel> dataS;

	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
						IResponseCallback<DataSourceModel<DIYDetailModel>> callback) {
		super.getData(method, url, params, callback);
	}

	@Override
	protected DataSourceModel<DIYDetailModel> parseJson(String jsonString) {
		if (dataS == null) {
			dataS = new DataSourceModel<DIYDetailModel>();
		}

		DIYDetailModel bean;
		try {

			JSONObject datadetial = new JSONObject(jsonString)
					.getJSONObject("info");
			bean = new Gson().fromJson(datadetial.toString(),
					DIYDetailModel.class);
			// Nothing is reset first, so when "info" is missing temp keeps the previous call's
			// detail, and the same holds for list and list1 below.
			dataS.temp = bean;
		} catch (Exception e) {
		}


		try {
			String listStr = new JSONObject(jsonString)
					.optString("gallery_list");
			JSONArray listJson = new JSONArray(listStr);
			int count = listJson.length();
			List<DIYDetailModel> list = new LinkedList<DIYDetailModel>();
			for (int i = 0; i < count; i++) {
				JSONObject jo = listJson.getJSONObject(i);
				DIYDetailModel bean1;
				bean1 = new Gson().fromJson(
						jo.toString(), DIYDetailModel.class);
				list.add(bean1);
			}
			dataS.list = list;
		} catch (Exception e) {

		}



//尺码
		try {
			// "size" entries reuse DIYDetailModel, the same type as the detail and its gallery.
			// Example: a "size" array with three objects gives list1 three entries even if
			// "gallery_list" failed.
			String listStr = new JSONObject(jsonString)
					.optString("size");
			JSONArray listJson = new JSONArray(listStr);
			int count = listJson.length();
			List<DIYDetailModel> list = new LinkedList<DIYDetailModel>();
			for (int i = 0; i < count; i++) {
				JSONObject jo = listJson.getJSONObject(i);
				DIYDetailModel bean1;
				bean1 = new Gson().fromJson(
						jo.toString(), DIYDetailModel.class);
				list.add(bean1);
			}
			dataS.list1 = list;
		} catch (Exception e) {

		}

		return dataS;
	}
}
