/*
 * Parses a fabric list: each object in the top-level "data" array is mapped by Gson to a
 * FabricModel and stored in the list of a single reused DataSourceModel. When parsing fails, the
 * list becomes an empty ArrayList instead of null.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.FabricModel;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 面料列表的接口 json
 *
 */
public class GetFabricListProtocol extends
        BaseProtocol<DataSourceModel<FabricModel>> {
	public GetFabricListProtocol(Context context) {
		super(context);
	}

	public void getData(HttpRequest.HttpMethod httpMethod, String subUrl,
			RequestParams params, IResponseCallback<DataSourceModel<FabricModel>> callBack) {
		super.getData(httpMethod, subUrl, params, callBack);
	}
	
	private DataSourceModel<FabricModel> dataSourceModel;
	@Override
	protected DataSourceModel<FabricModel> parseJson(String jsonString) {

		if (dataSourceModel == null) {
			dataSourceModel = new DataSourceModel<FabricModel>();
		}
		dataSourceModel.list = null;
		
		try {
			JSONObject jsonO = new JSONObject(jsonString);
			String listStr = jsonO.optString("data");
			JSONArray listJson = new JSONArray(listStr);
			int count = listJson.length();
			// The result is built locally and published only after every element converts, so a
			// non-object entry at any index drops all items.
			List<FabricModel> list = new LinkedList<FabricModel>();
			for (int i = 0; i < count; i++) {
				JSONObject jo;
				    jo = listJson.getJSONObject(i);
				FabricModel bean = new Gson().fromJson(jo.toString(),FabricModel.class);
				list.add(bean);	
			}
			dataSourceModel.list = list;
		} catch (Exception e) {
			// Also reached when "data" is missing or is not an array, since JSONArray cannot parse
			// the empty or non-array text.
			dataSourceModel.list = new ArrayList<FabricModel>();
		}
		return dataSourceModel;
	}

}
