/*
 * Submits measurement data through the inherited getData and hands back a reused DataSourceModel
 * without reading the response body.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 提交测量数据
 * */
public class CommitTailorProtocol<Object> extends BaseProtocol<DataSourceModel<Object>> {
	
	/**
	 * Typed by the class's own type parameter named Object, not java.lang.Object; created on the
	 * first response and then reused.
	 */
	public DataSourceModel<Object> dataSource;

	public CommitTailorProtocol(Context context) {
		super(context);
	}
	
	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback<DataSourceModel<Object>> callback) {
		super.getData(method, url, params, callback);
	}

	/**
	 * jsonString is ignored, so the callback gets the same model with whatever fields callers have
	 * set on it.
	 */
	@Override
	protected DataSourceModel<Object> parseJson(String jsonString) {
		if (dataSource == null) {
			dataSource = new DataSourceModel<Object>();
		}
		return dataSource;
	}
}
