/*
 * Wraps the raw response text of a pay-record request, unparsed, in the info field of a new
 * DataSourceModel; getData only forwards to BaseProtocol.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.PayRecordModel;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public class GetPayListProtocol extends BaseProtocol<DataSourceModel<PayRecordModel>> {

	public GetPayListProtocol(Context context) {
		super(context);
	}

	@Override
	protected DataSourceModel<PayRecordModel> parseJson(String jsonString) {
		// A new model is built on each call, so no result is shared between responses, and parsing
		// info is left to the caller.
		DataSourceModel<PayRecordModel> dataSourceModel=new DataSourceModel<PayRecordModel>();
		dataSourceModel.info=jsonString;
		return dataSourceModel;
	}
	@Override
	public void getData(HttpRequest.HttpMethod httpMethod, String methodName, RequestParams params,
			IResponseCallback<DataSourceModel<PayRecordModel>> responseCallback) {
		super.getData(httpMethod, methodName, params, responseCallback);
	}
}
