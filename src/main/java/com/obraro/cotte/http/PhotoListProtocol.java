/*
 * Parses a photo list response, turning each "data" element's id and url into a PhotoModel. The
 * models are held on the reused public dataSource field.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.PhotoModel;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoListProtocol extends BaseProtocol<DataSourceModel<PhotoModel>>{

	public PhotoListProtocol(Context context) {
		super(context);
	}

	public DataSourceModel<PhotoModel> dataSource ;
	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback<DataSourceModel<PhotoModel>> callback) {
		
		super.getData(method, url, params, callback);
	}
	@Override
	protected DataSourceModel<PhotoModel> parseJson(String jsonString) {
		if(dataSource == null){
			dataSource = new DataSourceModel<PhotoModel>(); 
		}
		try{
			JSONObject jsonO = new JSONObject(jsonString);
			List<PhotoModel> goodslist = new ArrayList<PhotoModel>();
			JSONArray listJson = jsonO.getJSONArray("data");
			for(int i = 0;i<listJson.length();i++){
				PhotoModel pm = new PhotoModel();
				// url is stored as the title URL. Both keys are required for every element, and id
				// must be an int.
				pm.setId(listJson.getJSONObject(i).getInt("id"));
				pm.setTitleurl(listJson.getJSONObject(i).getString("url"));
				goodslist.add(pm);
			}
			// Assigned only after the loop completes. The catch is empty, so a failed parse
			// returns the holder with the previous call's list unchanged.
			dataSource.list = goodslist;
		}catch(Exception e){
			
		}
		return dataSource;
	}

}
