/*
 * Parses a notification response whose "messages" value may be blank or a JSON array, mapping each
 * array element to a NotificationModel through Gson. On success the dataS field is reused across
 * calls. A parsing failure instead returns a separate, empty model.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.NotificationModel;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationProtocol  extends BaseProtocol<DataSourceModel<NotificationModel>> {
	
	public NotificationProtocol(Context context) {
		super(context); 
	}
	DataSourceModel<NotificationModel> dataS;
	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback<DataSourceModel<NotificationModel>> callback) {
		super.getData(method, url, params, callback); 
	}
	
	@Override
	protected DataSourceModel<NotificationModel> parseJson(String jsonString) { 
		if(dataS==null){
			dataS = new DataSourceModel<NotificationModel>() ;
		}
		try{
			JSONObject jo = new JSONObject(jsonString) ;
			
			// When "messages" is an array, getString returns its JSON text, which is parsed again
			// below. An empty or whitespace-only string yields an empty list, for example
			// "messages": "" gives zero notifications.
			String listStr = jo.getString("messages") ;
			List<NotificationModel> list = new LinkedList<NotificationModel>();
			if(!listStr.trim().equals("")){//表示有mes对象
				JSONArray listJson	= new JSONArray(listStr) ;
				int count = listJson.length();
				 for(int i = 0 ; i<count ; i++){
					 // jo is reused for each element, since the top-level object is not needed
					 // after "messages" is read.
					 jo = listJson.getJSONObject(i) ;
					 NotificationModel bean = new	Gson().fromJson(jo.toString(), NotificationModel.class) ;
					 list.add(bean);
				 }
			}
			// On any exception this is skipped and a fresh model is returned instead of the
			// previous list.
			dataS.list =list ;
		}catch(Exception e){
			return new DataSourceModel<NotificationModel>() ;
		}
		return dataS;
	}

}
