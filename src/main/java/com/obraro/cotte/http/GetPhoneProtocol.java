/*
 * Pulls the service phone number from the response's service object into the info string of a
 * DataSourceModel, while getData forwards unchanged to BaseProtocol.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class GetPhoneProtocol extends BaseProtocol<DataSourceModel<String>> {

	/**
	 * Created on the first parse and then reused, so each call overwrites info on the same object.
	 */
	public DataSourceModel<String> dataSource;

	public GetPhoneProtocol(Context context) {
		super(context);
	}

	@Override
	public void getData(HttpRequest.HttpMethod httpMethod, String methodName,
			RequestParams params,
			IResponseCallback<DataSourceModel<String>> responseCallback) {
		super.getData(httpMethod, methodName, params, responseCallback);
	}

	@Override
	protected DataSourceModel<String> parseJson(String jsonString) {
		if (dataSource == null) {
			dataSource = new DataSourceModel<String>();
		}
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject datadetial = jsonObject.getJSONObject("service");
			dataSource.info = datadetial.getString("service_phone");
		} catch (Exception e) {
			// A missing key or malformed JSON ends here and leaves info null, so an earlier call's
			// number does not carry over.
			dataSource.info = null;
			e.printStackTrace();
		}
		return dataSource;
	}

}
