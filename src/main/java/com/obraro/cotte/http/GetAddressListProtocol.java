/*
 * Reads the "address" array of a response into AddressModel objects with Gson and stores them, in
 * response order, as the list of the DataSourceModel this protocol keeps between calls. getData
 * only forwards to BaseProtocol.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.AddressModel;
import com.obraro.cotte.model.DataSourceModel;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAddressListProtocol extends BaseProtocol<DataSourceModel<AddressModel>> {
	public GetAddressListProtocol(Context mcontext) {
		super(mcontext);
	}

	public DataSourceModel<AddressModel> dataSource;

	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
						IResponseCallback<DataSourceModel<AddressModel>> callback) {
		super.getData(method, url, params, callback);
	}

	@Override
	protected DataSourceModel<AddressModel> parseJson(String jsonString) {
		// Reused across calls; errors leave an empty address list.
		if (dataSource == null) {
			dataSource = new DataSourceModel<AddressModel>();
		}
		try {
			// The array is read from "address", not "data"; optString yields its JSON text and an
			// absent key yields empty text, which the JSONArray constructor rejects.
			String listStr = new JSONObject(jsonString)
					.optString("address");
			JSONArray listJson = new JSONArray(listStr);
			int count = listJson.length();
			List<AddressModel> list = new LinkedList<AddressModel>();
			for (int i = 0; i < count; i++) {
				JSONObject jo = listJson.getJSONObject(i);

				AddressModel bean = new Gson().fromJson(
						jo.toString(), AddressModel.class);
				list.add(bean);
			}
			// Assigned only after every entry deserialized, so one element that is not an object,
			// such as a bare string at index 2, sends control to the catch and the list ends up
			// empty.
			dataSource.list = list;
		} catch (Exception e) {
			dataSource.list = new LinkedList<AddressModel>();
		}
		return dataSource;
	}

}
