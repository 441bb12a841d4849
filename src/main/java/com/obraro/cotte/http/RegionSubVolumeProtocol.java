/*
 * Parses the "data" array of a region response into RegionModel objects that hold only a name and
 * an id. The list is stored in a DataSourceModel reused across calls.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.RegionModel;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegionSubVolumeProtocol extends
		BaseProtocol<DataSourceModel<RegionModel>> {
	public DataSourceModel<RegionModel> dataSource;
	private Context c;

	public RegionSubVolumeProtocol(Context context) {
		super(context);
		c = context;
	}

	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback<DataSourceModel<RegionModel>> callback) {
		super.getData(method, url, params, callback);
	}

	@Override
	protected DataSourceModel<RegionModel> parseJson(String jsonString) {
		if (dataSource == null)
			dataSource = new DataSourceModel<RegionModel>();
		try {
			List<RegionModel> regionlist = new ArrayList<RegionModel>();
			JSONObject jobdata = new JSONObject(jsonString);
			JSONArray jArray = jobdata.getJSONArray("data");
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject json = jArray.getJSONObject(i);
				RegionModel region = new RegionModel();
				// Both fields are read as strings, and a missing key throws and drops the entire
				// batch.
				region.setRegion_name(json.getString("region_name"));
				region.setRegion_id(json.getString("region_id"));
				regionlist.add(region);
			}
			dataSource.list = regionlist;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataSource;
	}
}
