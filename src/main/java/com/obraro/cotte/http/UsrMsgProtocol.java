/*
 * Parses a message-list response: the "messages" value is parsed as an array, and each element is
 * bound to a UsrMsgModel by Gson.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.UsrMsgModel;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UsrMsgProtocol extends BaseProtocol<DataSourceModel<UsrMsgModel>>{

	public UsrMsgProtocol(Context context) {
		super(context);
	}
	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,IResponseCallback<DataSourceModel<UsrMsgModel>> callback) {
		super.getData(method, url, params, callback);
	}

	
	@Override
	protected DataSourceModel<UsrMsgModel> parseJson(String jsonString) {
		System.out.println(jsonString);
		// A new model is built on each call, unlike the reused models elsewhere in this package,
		// so results from earlier calls are never altered.
		DataSourceModel<UsrMsgModel> dataSource= new DataSourceModel<UsrMsgModel>();
		try {
			List<UsrMsgModel> list = new ArrayList<UsrMsgModel>();
			JSONObject json = new JSONObject(jsonString);
			JSONArray listJson = new JSONArray(json.getString("messages"));

			// The list is assigned only when the array has entries and all of them bind; an empty
			// array or any failure returns the model with its list left unassigned.
			if (listJson.length() > 0) {
				
						for (int i = 0; i < listJson.length(); i++) {
							UsrMsgModel bean = new Gson().fromJson(listJson.getString(i),
									UsrMsgModel.class);
							list.add(bean);
						}
						dataSource.list = list;
			}
		} catch (Exception e) {
			
		}
		return dataSource;
	}


}
