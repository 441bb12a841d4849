/*
 * Parses the "customList" array into MyGoods items, taking image, title, price and id from the
 * cst_ fields of each entry. The items are stored in a DataSourceModel reused between calls.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.MyGoods;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SecondOnlineProtocol extends BaseProtocol<DataSourceModel<MyGoods>> {

	public DataSourceModel<MyGoods> dataSource;

	public SecondOnlineProtocol(Context c) {
		super(c);
	}

	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback<DataSourceModel<MyGoods>> callback) {

		super.getData(method, url, params, callback);
	}

	@Override
	protected DataSourceModel<MyGoods> parseJson(String jsonString) {
		// Returned on every call. A failed parse keeps the list from the previous successful call,
		// or null on the first.
		if (dataSource == null)
			dataSource = new DataSourceModel<MyGoods>();
		try {
			JSONObject jsonO = new JSONObject(jsonString);
			List<MyGoods> goodslist = new ArrayList<MyGoods>();
			JSONArray listJson = jsonO.getJSONArray("customList");
			for (int i = 0; i < listJson.length(); i++) {
				MyGoods mgood = new MyGoods();
				// All four fields are read as strings. A missing one throws, the exception is
				// swallowed, and the items already read are dropped.
				mgood.setImageurl(listJson.getJSONObject(i).getString("cst_image"));
				mgood.setImgtitle(listJson.getJSONObject(i).getString("cst_name"));
				mgood.setPrice(listJson.getJSONObject(i).getString("cst_price"));
				mgood.setId(listJson.getJSONObject(i).getString("cst_id"));
				goodslist.add(mgood);
			}

			// Assigned only after the whole loop has finished, so list is never half filled.
			dataSource.list = goodslist;
		} catch (Exception e) {
		}
		return dataSource;
	}
}
