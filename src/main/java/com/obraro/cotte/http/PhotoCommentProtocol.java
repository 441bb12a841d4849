/*
 * Parses a photo comment list, copying each "data" element's fields into a CommentModel and
 * collecting its "img_url" array into a list of image URL strings. The public dataSource holder is
 * created once and reused, so every call returns the same instance.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.CommentModel;
import com.obraro.cotte.model.DataSourceModel;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoCommentProtocol extends BaseProtocol<DataSourceModel<CommentModel>> {

	public PhotoCommentProtocol(Context context) {
		super(context);
	}

	/**
	 * Shared result holder. Its list is replaced on each parse, so earlier references see the
	 * newest comments.
	 */
	public DataSourceModel<CommentModel> dataSource ;
	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback<DataSourceModel<CommentModel>> callback) {
		
		super.getData(method, url, params, callback);
	}
	@Override
	protected DataSourceModel<CommentModel> parseJson(String jsonString) {
		if(dataSource == null){
			dataSource = new DataSourceModel<CommentModel>();
		}
		try{
			List<CommentModel> commentlist = new ArrayList<CommentModel>();
			JSONObject jsono = new JSONObject(jsonString);
			JSONArray jsonarray = jsono.getJSONArray("data");
			for(int i = 0;i<jsonarray.length();i++){
				JSONObject jsonO = jsonarray.getJSONObject(i);
				CommentModel cmo = new CommentModel();
				// add_time is read as a long, and cate, comment_id and id as ints. Any of these
				// that is absent or non-numeric throws and aborts the whole list.
				cmo.setAdd_time(jsonO.getLong("add_time"));
				cmo.setAvatar(jsonO.getString("avatar"));
				cmo.setCate(jsonO.getInt("cate"));
				cmo.setComment_id(jsonO.getInt("comment_id"));
				cmo.setContent(jsonO.getString("content"));
				cmo.setUid(jsonO.getString("uid"));
				cmo.setUser_name(jsonO.getString("user_name"));
				cmo.setId(jsonO.getInt("id"));
			// img_url must be present and must be an array. An empty array gives the comment an
			// empty image list, and ["a.jpg","b.jpg"] becomes a two-entry list in the same order.
			JSONArray jsona = jsonO.getJSONArray("img_url");
			List<String> list = new ArrayList<String>();
			for(int j=0;j<jsona.length();j++){
				list.add(jsona.getString(j));
			}
			cmo.setImg_list(list);
				commentlist.add(cmo);
			}
			// Replaced only on full success; a failure leaves an empty list.
			dataSource.list = commentlist;
		}catch(Exception e){
			dataSource.list = new ArrayList<CommentModel>();
		}
		
		return dataSource;
	}

}
