/*
 * Turns the "figure" array of a response into VolumeDataModel entries, copying name, serve_name,
 * lasttime and figure_sn from each, and stores the list on a model kept across calls.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.VolumeDataModel;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VolumeDataProtocol extends
		BaseProtocol<DataSourceModel<VolumeDataModel>> {

	public VolumeDataProtocol(Context context) {
		super(context);
	}

	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback<DataSourceModel<VolumeDataModel>> callback) {
		super.getData(method, url, params, callback);
	}

	@Override
	protected DataSourceModel<VolumeDataModel> parseJson(String jsonString) {
		// ds is shared across calls; on failure the list is emptied and the stack trace is
		// printed.
		if (ds == null) {
			ds = new DataSourceModel<VolumeDataModel>();
		}

		try {
			List<VolumeDataModel> orderlist = new ArrayList<VolumeDataModel>();

			JSONObject jsonObject = new JSONObject(jsonString);
			// The cast throws if "figure" is not an array; that exception, like a missing key,
			// lands in the catch and yields an empty list.
			JSONArray jsonArray = (JSONArray) jsonObject.get("figure");
			// Every entry needs all four keys; a missing key in entry 3 of 5 discards entries 0 to
			// 2 as well, since orderlist is assigned only after the loop.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				VolumeDataModel model = new VolumeDataModel();
				model.setName(json.getString("name"));
				model.setServe_name(json.getString("serve_name"));
				model.setLasttime(json.getString("lasttime"));
				model.setFigure_sn(json.getString("figure_sn"));
				orderlist.add(model);
			}
			ds.list = orderlist;

		} catch (Exception e) {
			e.printStackTrace();
			ds.list = new ArrayList<VolumeDataModel>();
		}

		return ds;
	}

	public DataSourceModel<VolumeDataModel> ds;

}
