/*
 * Deserializes the entire response string straight into one CustomerListModel with Gson, without
 * an intermediate JSONObject, and stores it in temp of a DataSourceModel reused across calls.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.CustomerListModel;
import com.obraro.cotte.model.DataSourceModel;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public class GetCustomerProtocol extends BaseProtocol<DataSourceModel<CustomerListModel>> {
	public GetCustomerProtocol(Context context) {
		super(context);
	}

	public DataSourceModel<CustomerListModel> dataSource;

	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
						IResponseCallback<DataSourceModel<CustomerListModel>> callback) {
		super.getData(method, url, params, callback);
	}

	@Override
	protected DataSourceModel<CustomerListModel> parseJson(String jsonString) {
		if (dataSource == null) {
			dataSource = new DataSourceModel<CustomerListModel>();
		}
		try {
			CustomerListModel order = new Gson().fromJson(
					jsonString, CustomerListModel.class);
			// Skipped when Gson throws, so malformed input leaves temp holding the previous call's
			// customer, or null before any success.
			dataSource.temp = order;
		} catch (Exception e) {

		}

		return dataSource;
	}
}
