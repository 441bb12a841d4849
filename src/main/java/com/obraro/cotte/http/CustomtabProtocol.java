/*
 * Reads tab entries from the response's "data" array, copying each element's "id" and "title" into
 * a TabModel by hand. The list goes into a reused DataSourceModel and is replaced by an empty list
 * on any failure.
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

public class CustomtabProtocol extends BaseProtocol<DataSourceModel<TabModel>>{
	public  DataSourceModel<TabModel> dataSource;

	public CustomtabProtocol(Context context) {
		super(context);
	}

	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback<DataSourceModel<TabModel>> callback) {
		super.getData(method, url, params, callback);
	}

	@Override
	protected DataSourceModel<TabModel> parseJson(String jsonString) {
		if (dataSource == null) {
			dataSource = new DataSourceModel<TabModel>();
		}
		try {

			// Built fresh per response and only assigned after the loop finishes; a failure leaves
			// an empty list.
			List<TabModel> goodslist = new ArrayList<TabModel>();
			JSONObject jsonO = new JSONObject(jsonString);
			JSONArray listJson = jsonO.getJSONArray("data");

				for (int i = 0; i < listJson.length(); i++) {
					TabModel mgood = new TabModel();
					// getInt throws when "id" is missing or cannot become an int, and then no tabs
					// are kept at all.
					mgood.setId(listJson.getJSONObject(i).getInt("id"));
					// getString turns a non-string title such as 7 into "7" rather than failing.
					mgood.setTitle(listJson.getJSONObject(i).getString("title"));
					goodslist.add(mgood);
				}
			// Assigned only after every element has been copied, so a partial list is never
			// stored.
			dataSource.list = goodslist;

		} catch (Exception e) {
			dataSource.list = new ArrayList<TabModel>();
		}
		return dataSource;
	}

}
