/*
 * Parses the "data" array of a tab response into TabModel objects and stores them in a
 * DataSourceModel reused across calls. Each entry's "cloth" value is read both as an int id and as
 * a string id, and "cloth_name" becomes the title.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.TabModel;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductTabProtocol extends BaseProtocol<DataSourceModel<TabModel>> {
	public DataSourceModel<TabModel> dataSource;

	public ProductTabProtocol(Context c) {
		super(c);
	}

	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback<DataSourceModel<TabModel>> callback) {
		super.getData(method, url, params, callback);
	}

	@Override
	protected DataSourceModel<TabModel> parseJson(String jsonString) {
		// The same DataSourceModel is returned on every call. When parsing throws, list keeps what
		// the previous successful parse set, or null on the first call.
		if (dataSource == null)
			dataSource = new DataSourceModel<TabModel>();
		try {
			List<TabModel> goodslist = new ArrayList<TabModel>();
			JSONObject jsonO = new JSONObject(jsonString);
			JSONArray listJson = jsonO.getJSONArray("data");
			for (int i = 0; i < listJson.length(); i++) {
				TabModel mgood = new TabModel();
				// getInt fails when "cloth" is not numeric, which ends the parse and discards the
				// entries already read.
				mgood.setId(listJson.getJSONObject(i).getInt("cloth"));
				mgood.setStrid(listJson.getJSONObject(i).getString("cloth"));
				mgood.setTitle(listJson.getJSONObject(i).getString("cloth_name"));
				goodslist.add(mgood);
			}
			dataSource.list = goodslist;
		} catch (Exception e) {
		}
		return dataSource;
	}

}
