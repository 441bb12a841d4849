/*
 * Parses a list response: each object of the top-level "list" array becomes an LTModel, and that
 * object's own "figure", "feature" and "style" arrays become child LTModel lists set through
 * setList1, setList2 and setList3. Each nested array has its own try block inside the loop, so a
 * missing or malformed child array skips only that setter and the item is still added. A failure
 * in the outer array leaves dataSource.list as the previous call left it.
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
 * 量体列表 json
 * 
 */
public class GetLTListProtocol extends
		BaseProtocol<DataSourceModel<LTModel>> {
	public GetLTListProtocol(Context context) {
		super(context);
	}

	public void getData(HttpRequest.HttpMethod httpMethod, String subUrl,
			RequestParams params,
			IResponseCallback<DataSourceModel<LTModel>> callBack) {
		super.getData(httpMethod, subUrl, params, callBack);
	}

	/**
	 * Public and kept across calls. It is created on the first parse, and this method writes only
	 * its list field.
	 */
	public DataSourceModel<LTModel> dataSource;

	@Override
	protected DataSourceModel<LTModel> parseJson(String jsonString) {
		if (dataSource == null) {
			dataSource = new DataSourceModel<LTModel>();
		}
		try {
			JSONObject jsonO = new JSONObject(jsonString);
			String listStr = jsonO.optString("list");
			JSONArray listJson = new JSONArray(listStr);
			int count = listJson.length();

			List<LTModel> list = new LinkedList<LTModel>();
			for (int i = 0; i < count; i++) {
				JSONObject jo;
				jo = listJson.getJSONObject(i);
				LTModel bean = new Gson().fromJson(jo.toString(), LTModel.class);
				//figure循环
				try {
					// An element without "figure" gets an empty string from optString, JSONArray
					// throws, and setList1 is never called for that bean.
					JSONObject jsonO1 = new JSONObject(jo.toString());
					String listStr1 = jsonO1.optString("figure");
					JSONArray listJson1 = new JSONArray(listStr1);
					int count1 = listJson1.length();
					List<LTModel> list1 = new LinkedList<LTModel>();
					for (int i1 = 0; i1 < count1; i1++) {
						JSONObject jo1;
						jo1 = listJson1.getJSONObject(i1);
						LTModel bean1 = new Gson().fromJson(jo1.toString(),
								LTModel.class);
						list1.add(bean1);
					}
					bean.setList1(list1);
				} catch (Exception e) {
				}
				//feature循环
				try {
					JSONObject jsonO1 = new JSONObject(jo.toString());
					String listStr1 = jsonO1.optString("feature");
					JSONArray listJson1 = new JSONArray(listStr1);
					int count1 = listJson1.length();
					List<LTModel> list1 = new LinkedList<LTModel>();
					for (int i1 = 0; i1 < count1; i1++) {
						JSONObject jo1;
						jo1 = listJson1.getJSONObject(i1);
						LTModel bean1 = new Gson().fromJson(jo1.toString(),
								LTModel.class);
						list1.add(bean1);
					}
					bean.setList2(list1);
				} catch (Exception e) {
				}
				//style循环
				try {
					JSONObject jsonO1 = new JSONObject(jo.toString());
					String listStr1 = jsonO1.optString("style");
					JSONArray listJson1 = new JSONArray(listStr1);
					int count1 = listJson1.length();
					List<LTModel> list1 = new LinkedList<LTModel>();
					for (int i1 = 0; i1 < count1; i1++) {
						JSONObject jo1;
						jo1 = listJson1.getJSONObject(i1);
						LTModel bean1 = new Gson().fromJson(jo1.toString(),
								LTModel.class);
						list1.add(bean1);
					}
					bean.setList3(list1);
				} catch (Exception e) {
				}
				// The bean is added after all three nested blocks, whether or not they succeeded.
				// For example, an element carrying only "style" gets list3 set, while list1 and
				// list2 are left untouched by this method.
				list.add(bean);
			}
			// Replaced only when the whole outer loop completes. A getJSONObject failure on any
			// element, such as a number in place of an object, drops the entire new list.
			dataSource.list = list;
		} catch (Exception e) {
		}

		return dataSource;
	}

}
