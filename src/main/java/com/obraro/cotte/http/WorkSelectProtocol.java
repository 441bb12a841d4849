/*
 * Builds VoteModel entries from the "lists" array, copying each entry's time, reason, id, like
 * count, description, cloth, image URL and voting status into a list kept on a shared model.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.VoteModel;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkSelectProtocol extends BaseProtocol<DataSourceModel<VoteModel>>{

	public WorkSelectProtocol(Context context) {
		super(context);
	}

	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback<DataSourceModel<VoteModel>> callback) {
		super.getData(method, url, params, callback);
	}

	@Override
	protected DataSourceModel<VoteModel> parseJson(String jsonString) {
		// dataSource is reused; any missing field in any entry makes this return null.
		if (dataSource== null) {
			dataSource = new DataSourceModel<VoteModel>();
		}
		try {
			 List<VoteModel> list = new ArrayList<VoteModel>();
			
			 JSONArray listJson=new JSONObject(jsonString).getJSONArray("lists");
			for(int i=0;i<listJson.length();i++){
				VoteModel vote=new VoteModel();

				
				// add_time is read as a long, so a value beyond int range still fits.
				vote.setAdd_time(listJson.getJSONObject(i).getLong("add_time"));
				vote.setFail_reason(listJson.getJSONObject(i).getString("fail_reason"));
				vote.setId(listJson.getJSONObject(i).getInt("id"));
				// like_num is stored twice, as like_num and as the vote number, so both setters
				// receive the same string.
				vote.setLike_num(listJson.getJSONObject(i).getString("like_num"));
				vote.setPhotodesc(listJson.getJSONObject(i).getString("description"));
				// The title comes from the "cloth" key, and photodesc comes from "description".
				vote.setTitle(listJson.getJSONObject(i).getString("cloth"));
				vote.setVotenumber(listJson.getJSONObject(i).getString("like_num"));
				vote.setVoteimageurl(listJson.getJSONObject(i).getString("img_url"));
				vote.setVoting_status(listJson.getJSONObject(i).getString("voting_status"));
		
				
				
				list.add(vote);
				
			}
			dataSource.list = list;
		} catch (Exception e) {
			// Returning null leaves dataSource untouched, so the list from an earlier successful
			// call stays on the shared object.
			return null;
		}
		return dataSource;
	}
	public DataSourceModel<VoteModel> dataSource;
}
