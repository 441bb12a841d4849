/*
 * Turns a share-list response into ShareModel objects: each element of the top-level "data" array
 * is bound by Gson, and the list is stored on a model object that the instance keeps and returns
 * on every call; getData only forwards to the base class.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ShareModel;
import com.obraro.cotte.util.UtilsLog;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareProtocol extends BaseProtocol<DataSourceModel<ShareModel>> {
	/**
	 * Created on the first parse and returned again by later parses, so a caller holding an
	 * earlier result sees its list replaced.
	 */
	DataSourceModel<ShareModel> dataS;
	public ShareProtocol(Context context) {
		super(context);
	}

	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback<DataSourceModel<ShareModel>> callback) {
		super.getData(method, url, params, callback);
	}

	@Override
	protected DataSourceModel<ShareModel> parseJson(String jsonString) {
		// dataS is created once and reused; on any parse failure its list is emptied.
		if (dataS== null) {
			dataS = new DataSourceModel<ShareModel>();
		}

		try {
			JSONObject Jsono=new JSONObject(jsonString);
			JSONArray Jsonb=Jsono.getJSONArray("data");
			List<ShareModel> list = new ArrayList<ShareModel>();
			// Each element is bound separately, so one malformed entry throws and discards the
			// entries already read.
			for(int i=0;i<Jsonb.length();i++){
				ShareModel bean = new Gson().fromJson(Jsonb.getString(i),
						ShareModel.class);
				list.add(bean);
			}
			UtilsLog.i("berton", "个数  "+list.size());
			dataS.list = list;
		} catch (Exception e) {
			dataS.list = new ArrayList<ShareModel>();
		}
		return dataS;
	}

}
