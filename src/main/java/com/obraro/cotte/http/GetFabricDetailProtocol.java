/*
 * Parses a fabric-detail response into one reused DataSourceModel of FabricHistoryModel:
 * "datadetial" becomes temp, the "links" array fills list and the "attrs" array fills list1. Each
 * of the three sections has its own try block and builds a fresh JSONObject from the raw string.
 * Because of that, one section failing leaves the other two unaffected.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.FabricHistoryModel;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 面料详情的接口 json
 *
 */
public class GetFabricDetailProtocol extends
        BaseProtocol<DataSourceModel<FabricHistoryModel>> {
	public GetFabricDetailProtocol(Context context) {
		super(context);
	}

	public void getData(HttpRequest.HttpMethod httpMethod, String subUrl,
			RequestParams params, IResponseCallback<DataSourceModel<FabricHistoryModel>> callBack) {
		super.getData(httpMethod, subUrl, params, callBack);
	}
	
	/**
	 * Kept between calls and never cleared. A section that fails to parse leaves the value set by
	 * an earlier response.
	 */
	DataSourceModel<FabricHistoryModel> dataS;
	
	@Override
	protected DataSourceModel<FabricHistoryModel> parseJson(String jsonString) {
		if(dataS==null){
			dataS = new DataSourceModel<FabricHistoryModel>(); 
		}
		//数据1层
		try {
			JSONObject jsonO = new JSONObject(jsonString);
			// getJSONObject throws when the key is missing or its value is not an object, so temp
			// is assigned only when a detail object is present.
			JSONObject datadetial = jsonO.getJSONObject("datadetial");
			dataS.temp = new Gson().fromJson(datadetial.toString(), FabricHistoryModel.class);
		} catch (Exception e) {
		}
		
		//数据2层链接
		try {
			JSONObject jsonO = new JSONObject(jsonString);
			String listStr = jsonO.optString("links");
			JSONArray listJson = new JSONArray(listStr);
			int count = listJson.length();
			List<FabricHistoryModel> list = new LinkedList<FabricHistoryModel>();
			for (int i = 0; i < count; i++) {
				JSONObject jo;
				    jo = listJson.getJSONObject(i);
				FabricHistoryModel bean = new Gson().fromJson(jo.toString(),FabricHistoryModel.class);
				list.add(bean);	
			}
			dataS.list = list;
		} catch (Exception e) {
		}
		
		//数据3层attrs
		try {
			JSONObject jsonO = new JSONObject(jsonString);
			String listStr = jsonO.optString("attrs");
			// Elements of "links" and "attrs" are both read as FabricHistoryModel. A missing
			// "attrs" key gives an empty string here, which JSONArray rejects, leaving list1 as it
			// was.
			JSONArray listJson = new JSONArray(listStr);
			int count = listJson.length();
			List<FabricHistoryModel> list = new LinkedList<FabricHistoryModel>();
			for (int i = 0; i < count; i++) {
				JSONObject jo;
				    jo = listJson.getJSONObject(i);
				FabricHistoryModel bean = new Gson().fromJson(jo.toString(),FabricHistoryModel.class);
				list.add(bean);	
			}
			dataS.list1 = list;
		} catch (Exception e) {
		}
		return dataS;
	}

}
