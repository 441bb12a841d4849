/*
 * Parses the result string of a request into a DataSourceModel whose info holds the "success"
 * value. BaseProtocol.getData sends the request and passes its result field to parseJson.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

/**
 * 添加商品评论的接口
 */
public class AddGoodsCommentProtocol extends
		BaseProtocol<DataSourceModel<String>> {

	/**
	 * Created once per instance; the info from an earlier response is cleared before each
	 * parse.
	 */
	public AddGoodsCommentProtocol(Context context) {
		super(context);
	}

	public DataSourceModel<String> ds;

	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback<DataSourceModel<String>> callback) {
		super.getData(method, url, params, callback);
	}

	@Override
	protected DataSourceModel<String> parseJson(String data) {
		if (ds == null) {
			ds = new DataSourceModel<String>();
		}
		ds.info = null;
		try {
			JSONObject jsonO = new JSONObject(data);
			// A throw here, from bad JSON or a missing key, is swallowed and leaves info null.
			ds.info = jsonO.getString("success");
		} catch (Exception e) {
		}
		// Always non-null, so BaseProtocol calls onSuccess even for an unreadable result.
		return ds;
	}
}
