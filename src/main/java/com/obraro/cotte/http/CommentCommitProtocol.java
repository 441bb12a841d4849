/*
 * Sends a comment-commit request through the inherited getData and reads the reply's "success"
 * value into the info field of one reused, raw DataSourceModel.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class CommentCommitProtocol extends BaseProtocol<DataSourceModel>{

	
	/**
	 * Created lazily on the first response and then reused, so every callback receives this same
	 * object with info overwritten.
	 */
	public DataSourceModel dataSource;


	public CommentCommitProtocol(Context context) {
		super(context);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback callback) {
		super.getData(method, url, params, callback);
	}

	/**
	 * The returned object is never null, and a reply without "success" yields null info.
	 */
	@Override
	protected DataSourceModel parseJson(String jsonString) {
		if (dataSource == null) {
			dataSource = new DataSourceModel();
		}
		try {
			JSONObject jsonO = new JSONObject(jsonString);
			// Parse errors and a missing "success" key leave info cleared rather than keeping the
			// previous response's value.
			dataSource.info = jsonO.getString("success");
			
		} catch (Exception e) {
			dataSource.info = null;
		}
		return dataSource;
	}
}
