/*
 * Parses the "data" array of a response into GoodsThemeModel objects through Gson and stores them
 * on a model that the instance keeps and returns each time.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.GoodsThemeModel;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class getGoodsThemeProtocol extends
		BaseProtocol<DataSourceModel<GoodsThemeModel>> {

	public getGoodsThemeProtocol(Context context) {
		super(context);
	}

	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback<DataSourceModel<GoodsThemeModel>> callback) {
		super.getData(method, url, params, callback);
	}

	@Override
	protected DataSourceModel<GoodsThemeModel> parseJson(String jsonString) {
		if (dataSourceModel == null) {
			dataSourceModel = new DataSourceModel<GoodsThemeModel>();
		}
		dataSourceModel.list = null;
		List<GoodsThemeModel> list;
		try {
			JSONObject jsonO = new JSONObject(jsonString);
			// optString does not throw when "data" is absent, but its result then fails to parse
			// as an array, so the catch still produces an empty list.
			String s = jsonO.optString("data");
			JSONArray listJson = new JSONArray(s);

			int count = listJson.length();

			list = new LinkedList<GoodsThemeModel>();
			for (int i = 0; i < count; i++) {
				// Each element must be an object; it is turned back into text so that Gson can
				// bind it to GoodsThemeModel.
				JSONObject jo = listJson.getJSONObject(i);
				
				GoodsThemeModel bean = new Gson().fromJson(jo.toString(),
						GoodsThemeModel.class);
				list.add(bean);
			}
			dataSourceModel.list = list;

		} catch (Exception e) {
			// A failure yields an ArrayList while success yields a LinkedList, so the concrete
			// list type differs between the two paths.
			dataSourceModel.list = new ArrayList<GoodsThemeModel>();

		}

		return dataSourceModel;
	}

	private DataSourceModel<GoodsThemeModel> dataSourceModel;
}
