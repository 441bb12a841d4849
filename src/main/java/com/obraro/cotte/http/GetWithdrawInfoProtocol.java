/*
 * Reads card_name, money and the owner_bank array from a withdraw-info response into one
 * WithDrawModel. It returns that model as temp on a DataSourceModel that is held in a private
 * field and reused across calls; getData forwards to BaseProtocol.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.WithDrawModel;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetWithdrawInfoProtocol extends
		BaseProtocol<DataSourceModel<WithDrawModel>> {
	private DataSourceModel<WithDrawModel> dataSourceModel;

	public GetWithdrawInfoProtocol(Context context) {
		super(context);
	}

	@Override
	public void getData(HttpRequest.HttpMethod httpMethod, String methodName,
			RequestParams params,
			IResponseCallback<DataSourceModel<WithDrawModel>> responseCallback) {
		super.getData(httpMethod, methodName, params, responseCallback);
	}

	@Override
	protected DataSourceModel<WithDrawModel> parseJson(String jsonString) {
		if (dataSourceModel == null) {
			dataSourceModel = new DataSourceModel<WithDrawModel>();
		}
		dataSourceModel.list = null;
		// A new WithDrawModel is made per call, so fields set before a JSONException are kept. For
		// example, if owner_bank is missing, card_name and money stay set and owner_bank stays
		// unset.
		WithDrawModel withDrawModel = new WithDrawModel();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			withDrawModel.setCard_name(jsonObject.getString("card_name"));
			withDrawModel.setMoney(jsonObject.getString("money"));
			JSONArray array = jsonObject.getJSONArray("owner_bank");
			// The bank array is kept as its JSON text, not as parsed entries.
			withDrawModel.setOwner_bank(array.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		dataSourceModel.temp = withDrawModel;
		return dataSourceModel;
	}
}
