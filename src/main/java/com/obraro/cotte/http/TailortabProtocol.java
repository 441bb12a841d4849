/*
 * Builds TabModel entries from the "topic" array nested under "data", copying each entry's id,
 * title and small_img into a list held on a model object that the instance keeps and returns on
 * every call.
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

public class TailortabProtocol extends BaseProtocol<DataSourceModel<TabModel>>{

	public TailortabProtocol(Context context) {
		super(context);
	}

	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback<DataSourceModel<TabModel>> callback) {
		super.getData(method, url, params, callback);
	}

	@Override
	protected DataSourceModel<TabModel> parseJson(String jsonString) {
		if (dataSource== null) {
			dataSource = new DataSourceModel<TabModel>();
		}
		// The new list is assigned only after every entry is read, so on any failure the model
		// keeps the list it already held, either from the previous call or its initial value.
		try {
			 List<TabModel> goodslist = new ArrayList<TabModel>();
			
			 JSONArray listJson=new JSONObject(jsonString).getJSONObject("data").getJSONArray("topic");
			for(int i=0;i<listJson.length();i++){
				TabModel mgood = new TabModel();
				
				mgood.setId(listJson.getJSONObject(i).getInt("id"));
				mgood.setTitle(listJson.getJSONObject(i).getString("title"));
				mgood.setImgurl(listJson.getJSONObject(i).getString("small_img"));
				
				goodslist.add(mgood);
				
			}
			dataSource.list = goodslist;
		} catch (Exception e) {
			
		}
		return dataSource;
	}
	public DataSourceModel<TabModel> dataSource;
}
