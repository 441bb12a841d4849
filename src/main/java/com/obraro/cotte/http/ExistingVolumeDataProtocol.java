package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ExistingVolumeDataModel;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExistingVolumeDataProtocol extends BaseProtocol<DataSourceModel<ExistingVolumeDataModel>>{
	public ExistingVolumeDataProtocol(Context context) {
		super(context);
	}
	public DataSourceModel<ExistingVolumeDataModel>ds;
	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params, IResponseCallback<DataSourceModel<ExistingVolumeDataModel>> callback) {	
		super.getData(method, url, params, callback);
	}
	@Override
	protected DataSourceModel<ExistingVolumeDataModel> parseJson(String jsonString) {
		// The model is created once and reused, so every call returns the same instance; a
		// failed parse empties its list.
		if(ds==null){
			ds = new DataSourceModel<ExistingVolumeDataModel>();
		}
		try {
			List<ExistingVolumeDataModel> goodslist=new ArrayList<ExistingVolumeDataModel>();
			JSONObject json = new JSONObject(jsonString);
			// Throws if "data" is missing or not an array; the catch then empties the list.
			JSONArray jsonArray=json.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				json=jsonArray.getJSONObject(i);
				Gson g=new Gson();
				ExistingVolumeDataModel model=g.fromJson(json.toString(), ExistingVolumeDataModel.class);
				goodslist.add(model);
			}
			// Assigned only after every element parsed, so a bad element never leaves a
			// half-filled list.
			ds.list=goodslist;
		} catch (Exception e) {
			e.printStackTrace();
			ds.list = new ArrayList<ExistingVolumeDataModel>();
		}
		return ds;
	}
	
}
