/*
 * Builds a list of LTStoreModel entries from the serves array of a JSON response, using Gson on
 * each element. The DataSourceModel is public, created on the first parse and reused, so every
 * call replaces the list on one shared object. getData forwards to BaseProtocol as it is.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.LTStoreModel;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetStoreListProtocol extends BaseProtocol<DataSourceModel<LTStoreModel>>{
	
	public DataSourceModel<LTStoreModel> dataSource;

	public GetStoreListProtocol(Context context) {
		super(context);
	}

	@Override
	public void getData(HttpRequest.HttpMethod httpMethod, String methodName, RequestParams params,
			IResponseCallback<DataSourceModel<LTStoreModel>> responseCallback) {
		super.getData(httpMethod, methodName, params, responseCallback);
	}

	@Override
	protected DataSourceModel<LTStoreModel> parseJson(String jsonString) {
		if (dataSource == null) {
			dataSource = new DataSourceModel<>();
		}
		try {
			JSONObject object = new JSONObject(jsonString);
			// A missing serves key gives an empty string, which the JSONArray constructor rejects,
			// so control goes to the catch.
			String listStr = object.optString("serves");
			JSONArray jsonArray = new JSONArray(listStr);
			int size = jsonArray.length();
			List<LTStoreModel> list = new LinkedList<LTStoreModel>();
			for (int i = 0; i < size; i++) {
				JSONObject jItem = jsonArray.getJSONObject(i);
				LTStoreModel ltStoreModel = new Gson().fromJson(jItem.toString(), LTStoreModel.class);
				list.add(ltStoreModel);
			}
			dataSource.list = list;
		} catch (Exception e) {
			// Any failure yields an empty list rather than null or the previous list.
			dataSource.list = new LinkedList<LTStoreModel>();
		}
		return dataSource;
	}

}
