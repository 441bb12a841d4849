/*
 * Parses a response whose "cus_cate" array holds categories. Each category becomes an
 * OnlineItemModel, and its nested "diy_url" array is parsed into child OnlineItemModel objects
 * attached with setList. The nested array has no try block of its own, so one category without a
 * valid "diy_url" array aborts the whole parse. The model object is created once and returned on
 * every call.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.OnlineItemModel;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自定制在线点菜列表 json
 * 
 */
public class GetOnlineOrderItemListProtocol extends
		BaseProtocol<DataSourceModel<OnlineItemModel>> {
	public GetOnlineOrderItemListProtocol(Context context) {
		super(context);
	}

	public void getData(HttpRequest.HttpMethod httpMethod, String subUrl,
			RequestParams params, IResponseCallback<DataSourceModel<OnlineItemModel>> callBack) {
		super.getData(httpMethod, subUrl, params, callBack);
	}
	
	public DataSourceModel<OnlineItemModel> dataSource;
	
	@Override
	protected DataSourceModel<OnlineItemModel> parseJson(String jsonString) {
		// Reused across calls; a failure anywhere leaves a null list, which the caller shows as a
		// failure.
		if (dataSource == null) {
			dataSource = new DataSourceModel<OnlineItemModel>();
		}
		try {
			JSONObject jsonO = new JSONObject(jsonString);
			String listStr = jsonO.optString("cus_cate");
			JSONArray listJson = new JSONArray(listStr);
			int count = listJson.length();
			List<OnlineItemModel> list = new LinkedList<OnlineItemModel>();
			for (int i = 0; i < count; i++) {
				JSONObject jo;
				    jo = listJson.getJSONObject(i);
				    OnlineItemModel bean = new Gson().fromJson(jo.toString(),OnlineItemModel.class);
				    //商品列表
					JSONArray listJson1 = new JSONArray(jo.optString("diy_url"));
					List<OnlineItemModel> list1 = new LinkedList<OnlineItemModel>();
					// The length is read on each pass. An empty "diy_url" array gives a category
					// with an empty child list rather than a failure.
					for (int j = 0; j <listJson1.length() ; j++) {
						JSONObject jo1= listJson1.getJSONObject(j); 
						OnlineItemModel oim = new Gson().fromJson(jo1.toString(), OnlineItemModel.class);
						list1.add(oim);
					}
					bean.setList(list1);
				    // The category is added only after its children are attached, so every bean in
				    // list carries its child list.
				    list.add(bean);	
			}
			dataSource.list = list;
		} catch (Exception e) {
			dataSource.list = null;
		}
		
		return dataSource;
	}

}
