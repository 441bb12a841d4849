/*
 * Maps the whole JSON response directly onto a MyLTModel with Gson and returns it as temp on a new
 * DataSourceModel; getData just forwards to BaseProtocol.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.MyLTModel;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public class LTProtocol extends BaseProtocol<DataSourceModel<MyLTModel>> {

	public LTProtocol(Context context) {
		super(context);
	}

	@Override
	public void getData(HttpRequest.HttpMethod httpMethod, String methodName, RequestParams params,
			IResponseCallback<DataSourceModel<MyLTModel>> responseCallback) {
		super.getData(httpMethod, methodName, params, responseCallback);
	}
	@Override
	protected DataSourceModel<MyLTModel> parseJson(String jsonString) {
		DataSourceModel<MyLTModel> dataSourceModel = new DataSourceModel<MyLTModel>();
		// There is no try block here, so on malformed JSON Gson's exception propagates out of
		// parseJson instead of producing an empty model.
		MyLTModel myLTModel = new Gson().fromJson(jsonString, MyLTModel.class);
		dataSourceModel.temp = myLTModel;
		return dataSourceModel;
	}
}
