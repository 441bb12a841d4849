/*
 * Parses a response into a reused DataSourceModel of LTModel. The top-level "figure", "feature"
 * and "style" arrays go to list, list1 and list2. The scalar keys "time", "serve_name",
 * "liangti_name" and "comment_type" go to info, message, name and json. The three arrays are
 * parsed one after another in separate try blocks that share the working variables declared above
 * them. parseJson is public here, while the sibling protocols keep it protected.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.LTModel;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的量体的接口 json
 *
 */
public class GetMyLTProtocol extends
        BaseProtocol<DataSourceModel<LTModel>> {
	public GetMyLTProtocol(Context context) {
		super(context);
	}

	public void getData(HttpRequest.HttpMethod httpMethod, String subUrl,
			RequestParams params, IResponseCallback<DataSourceModel<LTModel>> callBack) {
		super.getData(httpMethod, subUrl, params, callBack);
	}
	
	public DataSourceModel<LTModel> ds;
	@Override
	/**
	 * figure:我的量体
	 * feature:我的特殊体型
	 * style:我的风格
	 */
	public DataSourceModel<LTModel> parseJson(String jsonString) {
		// Reused across calls; a list section that fails is emptied, other fields keep earlier values.
		if (ds == null) {
			ds = new DataSourceModel<LTModel>();
		}
		//figure
		JSONArray listJson;
		// listJson, list, count, i and jo are shared by all three array sections. Each section
		// reassigns them before use, so no value carries from one section to the next.
		List<LTModel> list;
		int count,i;
		JSONObject jo;
		try {
			JSONObject jsonO = new JSONObject(jsonString);
			String listStr = jsonO.optString("figure");
			listJson = new JSONArray(listStr);
			count = listJson.length();
			list = new LinkedList<LTModel>();
			for (i = 0; i < count; i++) {
				    jo = listJson.getJSONObject(i);
				LTModel bean = new Gson().fromJson(jo.toString(),LTModel.class);
				list.add(bean);	
			}
			ds.list = list;
		} catch (Exception e) {
			// A missing or malformed "figure" array gives an empty LinkedList rather than null.
			// For example, {"feature":[]} leaves both list and list1 empty: list because "figure"
			// is absent, list1 because the array has no elements.
			ds.list = new LinkedList<LTModel>();
		}
		//feature
		try {
			JSONObject jsonO = new JSONObject(jsonString);
			String listStr = jsonO.optString("feature");
			listJson = new JSONArray(listStr);
			 count = listJson.length();
			 list = new LinkedList<LTModel>();
			for (i = 0; i < count; i++) {
				    jo = listJson.getJSONObject(i);
				LTModel bean = new Gson().fromJson(jo.toString(),LTModel.class);
				list.add(bean);	
			}
			ds.list1 = list;
		} catch (Exception e) {
			ds.list1 = new LinkedList<LTModel>();
		}
		//style
		try {
			JSONObject jsonO = new JSONObject(jsonString);
			String listStr = jsonO.optString("style");
			listJson = new JSONArray(listStr);
			 count = listJson.length();
			 list = new LinkedList<LTModel>();
			for (i = 0; i < count; i++) {
				    jo = listJson.getJSONObject(i);
				LTModel bean = new Gson().fromJson(jo.toString(),LTModel.class);
				list.add(bean);	
			}
			ds.list2 = list;
		} catch (Exception e) {
			ds.list2 = new LinkedList<LTModel>();
		}
		//time
		try {
			// Scalar fields are read from a fresh parse, and keys that are absent leave info,
			// message and json at their earlier values. name is assigned on every successful parse
			// and becomes an empty string when "liangti_name" is missing.
			JSONObject jsonO = new JSONObject(jsonString);
			if (jsonO.has("time")) {
				ds.info = jsonO.optString("time");
			}
			if (jsonO.has("serve_name")) {
				ds.message = jsonO.optString("serve_name");
			}
			if (jsonO.has("liangti_name")) {
			}
			ds.name = jsonO.optString("liangti_name");
			if (jsonO.has("comment_type")) {
				ds.json = jsonO.optString("comment_type");
			}
		} catch (Exception e) {
		}
		return ds;
	}

}
