/*
 * Parses a demand-detail response into one reused DataSourceModel. The "demand_info" object
 * becomes temp and each element of the "offer_list" array becomes an entry of list, both read as
 * RequireListModel through Gson. The two sections sit in separate try blocks, so one failing does
 * not stop the other.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.RequireListModel;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 需求详情的接口 json
 *
 */
public class GetDemandDetailProtocol extends
        BaseProtocol<DataSourceModel<RequireListModel>> {
	public GetDemandDetailProtocol(Context context) {
		super(context);
	}

	public void getData(HttpRequest.HttpMethod httpMethod, String subUrl,
			RequestParams params, IResponseCallback<DataSourceModel<RequireListModel>> callBack) {
		super.getData(httpMethod, subUrl, params, callBack);
	}
	
	/**
	 * Created on the first parse and returned on every later one. Its fields are never reset, so a
	 * section that fails keeps whatever an earlier response put there.
	 */
	DataSourceModel<RequireListModel> dataS;
	
	@Override
	protected DataSourceModel<RequireListModel> parseJson(String jsonString) {
		if(dataS==null){
			dataS = new DataSourceModel<RequireListModel>(); 
		}
		//数据1层 demand_info
		try {
			JSONObject jsonO = new JSONObject(jsonString);
			JSONObject datadetial = jsonO.getJSONObject("demand_info");
			dataS.temp = new Gson().fromJson(datadetial.toString(), RequireListModel.class);
		} catch (Exception e) {
		}
		
		//数据2层 offer_list
		try {
			JSONObject jsonO = new JSONObject(jsonString);
			String listStr = jsonO.optString("offer_list");
			// When "offer_list" is absent, optString gives an empty string, which JSONArray
			// rejects. Control then goes to the catch and list keeps its old value.
			JSONArray listJson = new JSONArray(listStr);
			int count = listJson.length();
			List<RequireListModel> list = new LinkedList<RequireListModel>();
			for (int i = 0; i < count; i++) {
				JSONObject jo;
				    jo = listJson.getJSONObject(i);
				RequireListModel bean = new Gson().fromJson(jo.toString(),RequireListModel.class);
				list.add(bean);	
			}
			dataS.list = list;
		} catch (Exception e) {
		}
		
		
		return dataS;
	}

}
