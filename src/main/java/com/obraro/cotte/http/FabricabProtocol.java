/*
 * Turns a response whose "data" array holds objects with "id" and "name" into a list of TabModel
 * tabs, kept in one DataSourceModel per protocol instance. getData only forwards to BaseProtocol,
 * and each parseJson call refills the same model's list.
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

public class FabricabProtocol extends BaseProtocol<DataSourceModel<TabModel>> {
	public FabricabProtocol(Context mcontext) {
		super(mcontext);
	}
	public DataSourceModel<TabModel> dataSource;
	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params, IResponseCallback<DataSourceModel<TabModel>> callback) {
		super.getData(method, url, params, callback);
	}
	
	@Override
	protected DataSourceModel<TabModel> parseJson(String jsonString) {
		if(dataSource==null){
			dataSource = new DataSourceModel<TabModel>();
		}
		TabModel mgood;
		try {
			List<TabModel> goodslist = new ArrayList<TabModel>();
			JSONObject jo= new JSONObject(jsonString);
			JSONArray listJson= jo.getJSONArray("data");
			for (int i = 0; i < listJson.length(); i++) {
				// Entries lacking "id" or "name" are skipped so the rest of the list is kept.
				if (listJson.getJSONObject(i).isNull("id") || listJson.getJSONObject(i).isNull("name")) {
					continue;
				}
				mgood=new TabModel();
				// getInt throws when "id" is not numeric, such as "abc", which abandons the whole
				// loop rather than that one entry.
				mgood.setId(listJson.getJSONObject(i).getInt("id"));
				mgood.setTitle(listJson.getJSONObject(i).getString("name"));
				goodslist.add(mgood);
			}
			// The list is replaced only after the loop finishes; if anything throws, the empty
			// catch leaves the list from the previous call, or null on the first call.
			dataSource.list= goodslist;
		} catch (Exception e) {
		}
		return dataSource;
	}
	
}
