/*
 * Parses a collection list response by converting each element of the "data" array into a
 * MyCollectionModel with Gson, which matches JSON keys to model fields by name. Results are kept
 * on the public ds field. Every call returns the same DataSourceModel instance, with only its list
 * swapped.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.MyCollectionModel;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCollectionProtocol extends BaseProtocol<DataSourceModel<MyCollectionModel>> {

	public MyCollectionProtocol(Context context) {
		super(context);
	}
	
	/**
	 * Shared result holder. A caller that kept an earlier return value sees the list from the
	 * latest parse.
	 */
	public DataSourceModel<MyCollectionModel> ds;
	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback<DataSourceModel<MyCollectionModel>> callback){
		super.getData(method, url, params, callback);
	}
	@Override
	protected DataSourceModel<MyCollectionModel> parseJson(String jsonString) {
		// Created lazily once; list is only replaced after every item has parsed, and a failed
		// parse leaves it empty.
		if(ds==null){
			ds = new DataSourceModel<MyCollectionModel>();
		}
		try{
			List<MyCollectionModel> collectionlist = new ArrayList<MyCollectionModel>();
			JSONObject jsono = new JSONObject(jsonString);
			JSONArray jsonarray = jsono.getJSONArray("data");
			for(int i = 0;i<jsonarray.length();i++){
				JSONObject jsonO = jsonarray.getJSONObject(i);
				// Each element is turned back into text and given to Gson, which skips keys that
				// have no matching field. An empty "data" array yields an empty list.
				MyCollectionModel collectionmodel = new Gson().fromJson(jsonO.toString(), MyCollectionModel.class);
				collectionlist.add(collectionmodel);
			}
			ds.list = collectionlist;
		}catch(Exception e){
			e.printStackTrace();	
			ds.list = new ArrayList<MyCollectionModel>();
		}
		return ds;
	}

}
