/*
 * Fetches a page of goods comments. It reads the "num" text into info and turns each "commentlist"
 * element into a GoodsCommentModel with Gson, all stored in one reused DataSourceModel.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.GoodsCommentModel;
import com.obraro.cotte.util.UtilsLog;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentListProtocol extends BaseProtocol<DataSourceModel<GoodsCommentModel>>{
	
	DataSourceModel<GoodsCommentModel> dataS;
	
	public CommentListProtocol(Context context) {
		super(context);
	}
	
	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback<DataSourceModel<GoodsCommentModel>> callback) {
		super.getData(method, url, params, callback);
	}
	
	//获取个数
	@Override
	protected DataSourceModel<GoodsCommentModel> parseJson(String jsonString) {
		// The model is created once and reused; if this parse throws part way, null is returned so
		// info and list from an earlier response are not handed back as current.
		if (dataS == null) {
			dataS = new DataSourceModel<GoodsCommentModel>();
		}
		try {
			JSONObject jsonO = new JSONObject(jsonString);
			// "commentlist" must be present and be an array; otherwise the catch below returns
			// null.
			JSONArray Jsonb = jsonO.getJSONArray("commentlist");
			
			// num is kept as text exactly as sent and is never checked against the number of
			// parsed elements.
			String num = jsonO.getString("num");
			
			
			dataS.info = num;
			
			//评论列表的个数
			List<GoodsCommentModel> list = new ArrayList<GoodsCommentModel>();
			for (int i = 0; i < Jsonb.length(); i++) {
				Gson gson = new Gson();
				// getString(i) gives the element's JSON text, which Gson maps onto
				// GoodsCommentModel; an element that does not fit throws and the whole parse
				// returns null.
				GoodsCommentModel bean = gson.fromJson(Jsonb.getString(i),GoodsCommentModel.class);
				list.add(bean);
			}
			UtilsLog.i("berton", "个数  "+list.size());
			
			// The list is only assigned after every element has parsed, so a partial list is never
			// stored.
			dataS.list = list;
			
			
		} catch (Exception e) {
			UtilsLog.i("berton", "parse failed  " + e);
			return null;
		}
		return dataS;
	}
	
	
}
