/*
 * Parses a tab list response, mapping each "data" element's id and name into a TabModel, with name
 * stored as the title. Results go onto the public dataSource field, which is created on first use
 * and returned by every call.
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

public class PatterntabProtocol extends BaseProtocol<DataSourceModel<TabModel>> {

	public PatterntabProtocol(Context context) {
		super(context);
	}

	public DataSourceModel<TabModel> dataSource ;
	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback<DataSourceModel<TabModel>> callback) {
		super.getData(method, url, params, callback);
	}
	@Override
	protected DataSourceModel<TabModel> parseJson(String jsonString) {
		if(dataSource == null){
			dataSource = new DataSourceModel<TabModel>();
		}
		try{
			List<TabModel> goodslist = new ArrayList<TabModel>();
			JSONObject jsonO = new JSONObject(jsonString);
			JSONArray listJson = jsonO.getJSONArray("data");
			for(int i = 0;i<listJson.length();i++){
				TabModel mgood = new TabModel();
				// Both keys are required per element. A missing id or name, or a non-int id,
				// throws and ends the loop.
				mgood.setId(listJson.getJSONObject(i).getInt("id"));
				mgood.setTitle(listJson.getJSONObject(i).getString("name"));
				goodslist.add(mgood);
			}
			// Reached only when every element parsed. The catch below is empty, so any failure
			// leaves dataSource.list as the previous call stored it, and a failed first call
			// returns the holder with its initial list.
			dataSource.list = goodslist;
		}catch(Exception e){
			
		}
		
		return dataSource;
	}

}
