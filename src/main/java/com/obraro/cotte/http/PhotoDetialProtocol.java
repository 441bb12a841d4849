/*
 * Reads one detail record from data.jipai in the response into a PhotoDetialModel. The record is
 * stored on the temp slot of a reused DataSourceModel, not in a list.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.PhotoDetialModel;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoDetialProtocol extends BaseProtocol<DataSourceModel<PhotoDetialModel>>  {

	public PhotoDetialProtocol(Context context) {
		super(context);
	}
	public DataSourceModel<PhotoDetialModel> dataSource ;
	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback<DataSourceModel<PhotoDetialModel>> callback) {
		super.getData(method, url, params, callback);
	}

	@Override
	protected DataSourceModel<PhotoDetialModel> parseJson(String jsonString) {
		if(dataSource==null){
			dataSource = new DataSourceModel<PhotoDetialModel>();
		}
		try{
			// The record is nested two levels down. If "data" or "jipai" is absent or is not an
			// object, getJSONObject throws here.
			JSONObject Json = new JSONObject(jsonString).getJSONObject("data").getJSONObject("jipai");
			PhotoDetialModel pm = new PhotoDetialModel();
			// order_info fills orderdesc. jipai_id and status must be ints.
			pm.setOrderdesc(Json.getString("order_info"));
			pm.setJiepai_id(Json.getInt("jipai_id"));
			pm.setStatus(Json.getInt("status"));
			JSONArray jsonarry = Json.getJSONArray("galler_list");
			// count is taken from the gallery array length, so it always equals the size of the
			// URL list built below. For a three-entry galler_list, both are 3.
			pm.setCount(jsonarry.length());
			List<String> list = new ArrayList<String>();
			for(int i = 0;i<jsonarry.length();i++){
				list.add(jsonarry.getString(i));
			}
			pm.setUrllist(list);
			// Set only when every key is present; otherwise null is returned and reported as a
			// failure, and temp keeps the earlier record.
			dataSource.temp = pm;
		}catch(Exception e){
			return null;
		}
		return dataSource;
	}

}
