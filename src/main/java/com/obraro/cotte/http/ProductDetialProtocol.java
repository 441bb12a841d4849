/*
 * Parses a product detail response into a ProductDetialModel and wraps it in the DataSourceModel
 * this protocol keeps between calls. Requests go unchanged to the base class. parseJson reads the
 * "data" object and copies its scalar fields. It then builds three lists from the "imgs",
 * "params_value" and "params_cloth" arrays and stores the finished bean in temp. Any missing key
 * or wrong type aborts the whole parse.
 */
package com.obraro.cotte.http;

import android.content.Context;
import android.util.Log;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ProductDetialModel;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDetialProtocol extends
		BaseProtocol<DataSourceModel<ProductDetialModel>> {
	/**
	 * Created on the first parse and returned from every successful one, so a caller holding an
	 * earlier result sees its temp replaced.
	 */
	DataSourceModel<ProductDetialModel> dataS;

	public ProductDetialProtocol(Context c) {
		super(c);
	}

	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback<DataSourceModel<ProductDetialModel>> callback) {
		super.getData(method, url, params, callback);
	}

	@Override
	protected DataSourceModel<ProductDetialModel> parseJson(String jsonString) {
		// The same DataSourceModel is reused across calls, so a failed parse returns null (reported
		// as a failure) rather than what the previous successful call left in temp.
		if (dataS == null)
			dataS = new DataSourceModel<ProductDetialModel>();
		try {
			JSONObject jsonO = new JSONObject(jsonString);
			JSONObject Jsonb = jsonO.getJSONObject("data");
			ProductDetialModel bean = new ProductDetialModel();
			// The three array fields are first read as strings so that an empty-string value can
			// be detected, because getJSONArray would throw on it.
			String gallery = Jsonb.getString("imgs");
			String design = Jsonb.getString("params_value");
			String namelist = Jsonb.getString("params_cloth");
			Log.i("tracer", "======== " + design);
			bean.setId(Jsonb.getString("id"));
			bean.setDesigner_id(Jsonb.getString("designer_id"));
			bean.setAdd_time(Jsonb.getString("add_time"));
			bean.setCloth(Jsonb.getString("cloth"));
			bean.setDescription(Jsonb.getString("description"));
			bean.setDesigner_name(Jsonb.getString("designer_name"));
			bean.setPrice(Jsonb.getString("price"));
			bean.setIs_sale(Jsonb.getBoolean("is_sale"));
			bean.setCounter_description(Jsonb.getString("counter_description"));
			bean.setCounter_add_time(Jsonb.getString("counter_add_time"));
			bean.setIs_counter(Jsonb.getString("is_counter"));
			bean.setUrl(Jsonb.getString("url"));
			bean.setWork_name(Jsonb.getString("work_name"));
			JSONArray jsona = null;
			List<String> imglist = new ArrayList<String>();
			// An empty-string "imgs" gives an empty list instead of a failed parse, but an absent
			// key has already thrown in the getString call above.
			if (gallery != null && !gallery.equals("")) {
				jsona = Jsonb.getJSONArray("imgs");
				for (int j = 0; j < jsona.length(); j++) {
					imglist.add(jsona.getString(j));
				}
			}
			bean.setImgs(imglist);
			List<Map<String, String>> maplist = new ArrayList<Map<String, String>>();
			// Each inner array of params_value becomes one insertion-ordered map from p_name to
			// s_name. For example, [[{"p_name":"a","s_name":"x"},{"p_name":"b","s_name":"y"}]]
			// gives one map {a=x, b=y}. A p_name repeated inside one inner array keeps its first
			// position but takes the last s_name.
			if (design != null && !design.equals("")) {
				jsona = Jsonb.getJSONArray("params_value");
				for (int j = 0; j < jsona.length(); j++) {
					Map<String, String> map = new LinkedHashMap<String, String>();
					for (int m = 0; m < jsona.getJSONArray(j).length(); m++) {
						map.put(jsona.getJSONArray(j).getJSONObject(m)
								.getString("p_name"), jsona.getJSONArray(j)
								.getJSONObject(m).getString("s_name"));
					}
					maplist.add(map);
				}
			}
			bean.setParams_value(maplist);
			List<String> typelist = new ArrayList<String>();
			if (namelist != null && !namelist.equals("")) {
				jsona = Jsonb.getJSONArray("params_cloth");
				for (int j = 0; j < jsona.length(); j++) {
					typelist.add(jsona.getString(j));
				}
			}
			bean.setNamelist(typelist);
			// Set only after every field has parsed, so a partly read response never reaches temp.
			dataS.temp = bean;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return dataS;
	}
}
