/*
 * Parses one product's details from the response's "data" object into a ProductDetialModel. That
 * includes fields from the nested "counter_info" object, an image list from "imgs", a list of
 * name-to-value maps from "params_value" and a list from "params_cloth". The finished bean
 * replaces temp in one reused DataSourceModel.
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

public class CutomerProductDetialProtocol extends BaseProtocol<DataSourceModel<ProductDetialModel>>{
	DataSourceModel<ProductDetialModel> dataS;

	public CutomerProductDetialProtocol(Context context) {
		super(context);
	}
	
	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback<DataSourceModel<ProductDetialModel>> callback) {
		super.getData(method, url, params, callback);
	}
	
	@Override
	protected DataSourceModel<ProductDetialModel> parseJson(String jsonString) {    
		// The model is reused across responses; temp is only replaced when every field below
		// parses, and a failed parse returns null, which is reported as a failure.
		if (dataS == null) {
			dataS = new DataSourceModel<ProductDetialModel>();
		}
		try {
			JSONObject jsonO = new JSONObject(jsonString);
			JSONObject Jsonb = jsonO.getJSONObject("data");
			
			ProductDetialModel bean = new ProductDetialModel();
			// These text forms only decide whether the matching array is read below: an empty
			// string skips it and leaves an empty list. getString throws when a key is missing.
			String gallery=Jsonb.getString("imgs");
			String design=Jsonb.getString("params_value");
			String namelist = Jsonb.getString("params_cloth");
			Log.i("berton", "======== "+design);
			
			bean.setId(Jsonb.getString("id"));
			bean.setDesigner_id(Jsonb.getString("designer_id"));
			bean.setAdd_time(Jsonb.getString("add_time"));
			bean.setCloth(Jsonb.getString("cloth"));
			bean.setDescription(Jsonb.getString("description"));
			bean.setCounter_description(Jsonb.getString("counter_description"));
			bean.setCounter_add_time(Jsonb.getString("counter_add_time"));
			bean.setPrice(Jsonb.getString("price"));
			// getBoolean also accepts the strings "true" and "false"; any other value throws and
			// the method returns null.
			bean.setIs_sale(Jsonb.getBoolean("is_sale"));
			// counter_info must be an object holding nickname, user_name and user_id, or the whole
			// parse fails.
			bean.setNickname(Jsonb.getJSONObject("counter_info").getString("nickname"));
			bean.setUser_name(Jsonb.getJSONObject("counter_info").getString("user_name"));
			bean.setUser_id(Jsonb.getJSONObject("counter_info").getString("user_id"));
			bean.setUrl(Jsonb.getString("url"));
			bean.setWork_name(Jsonb.getString("work_name"));
			
			//轮播列表
			List<String> imglist = new ArrayList<String>();
			if(gallery==null||gallery.equals("")){}
			else {
				// When "imgs" is a non-empty string rather than an array, getJSONArray throws and
				// the parse returns null.
				JSONArray jsona = Jsonb.getJSONArray("imgs");
				
				for (int j = 0; j < jsona.length(); j++) {
					imglist.add(jsona.getString(j));
				}
			
			}
			bean.setImgs(imglist);
			
			//风格列表
			List<Map<String, String>> maplist =new ArrayList<Map<String, String>>();
			if(design==null||design.equals("")){}
			else{
				// Each element is itself an array of objects with p_name and s_name; each inner
				// array becomes one map.
				JSONArray jsona = Jsonb.getJSONArray("params_value");
				for (int j = 0; j < jsona.length(); j++) {
					// The LinkedHashMap keeps p_name order. For example
					// [[{p_name:"a",s_name:"x"},{p_name:"b",s_name:"y"}]] gives one map {a=x,
					// b=y}, and a repeated p_name keeps its last s_name.
					Map<String, String> map = new LinkedHashMap<String, String>();
					for (int m = 0; m < jsona.getJSONArray(j).length(); m++) {
						map.put(jsona.getJSONArray(j).getJSONObject(m).getString("p_name"), 
								jsona.getJSONArray(j).getJSONObject(m).getString("s_name"));
					}
				    maplist.add(map);
				}
			}
			bean.setParams_value(maplist);
			
			//类型列表
			List<String> typelist = new ArrayList<String>();
			if(namelist==null||namelist.equals("")){}
			else {
				JSONArray jsona = Jsonb.getJSONArray("params_cloth");
				
				for (int j = 0; j < jsona.length(); j++) {
					typelist.add(jsona.getString(j));
				}
			
			}
			bean.setNamelist(typelist);
			
			// Only temp is written; info and list keep whatever this instance held before.
			dataS.temp = bean;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return dataS;
	}
}
