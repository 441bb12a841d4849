/*
 * Builds PatternModel rows from a pattern list response by copying each named key of every "data"
 * element, with v_price passed through Utils.formatDouble. The result lives on the public
 * dataSource field, which is created on first use and returned by every call.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.PatternModel;
import com.obraro.cotte.util.Utils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Maps the "data" array field by field into PatternModel; the shared dataSource gets an empty list
 * if parsing fails partway.
 */
public class PatternProtocol extends BaseProtocol<DataSourceModel<PatternModel>> {

	public PatternProtocol(Context context) {
		super(context);
	}

	/**
	 * Shared across calls, and each parse replaces its list. A caller holding an earlier result
	 * sees the newest rows.
	 */
	public DataSourceModel<PatternModel> dataSource;

	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback<DataSourceModel<PatternModel>> callback) {
		super.getData(method,url,params,callback);
	}

	@Override
	protected DataSourceModel<PatternModel> parseJson(String jsonString) {
	   if(dataSource == null){
		   dataSource = new DataSourceModel<PatternModel> ();
	   }
		try{
			JSONObject jsonO = new JSONObject(jsonString);
			List<PatternModel> pmlist = new ArrayList<PatternModel>();
			// A "data" that is an empty string skips the loop and stores an empty list. Any other
			// value must parse as a JSON array, or getJSONArray throws into the catch.
			if(jsonO.getString("data")!=null&&jsonO.getString("data").length()>0){
				JSONArray listJson = jsonO.getJSONArray("data");
					for(int i = 0;i<listJson.length();i++){
						PatternModel pm = new PatternModel();
						// Every key is required. v_id, v_clicknum, v_store and v_yinhua go through
						// getInt and v_price through getDouble. An absent key or a value that
						// cannot be converted throws and ends the loop at that row.
						pm.setV_id(listJson.getJSONObject(i).getInt("v_id"));
						pm.setEmb_color(listJson.getJSONObject(i).getString("emb_color"));
						pm.setEmb_font(listJson.getJSONObject(i).getString("emb_font"));
						pm.setEmb_site(listJson.getJSONObject(i).getString("emb_site"));
						pm.setLink_list(listJson.getJSONObject(i).getString("link_list"));
						pm.setSize(listJson.getJSONObject(i).getString("size"));
						pm.setV_clicknum(listJson.getJSONObject(i).getInt("v_clicknum"));
						pm.setV_color(listJson.getJSONObject(i).getString("v_color"));
						pm.setV_dis_image(listJson.getJSONObject(i).getString("v_dis_image"));
						pm.setV_fabric_sn(listJson.getJSONObject(i).getString("v_fabric_sn"));
						pm.setV_figure(listJson.getJSONObject(i).getString("v_figure"));
						pm.setV_image(listJson.getJSONObject(i).getString("v_image"));
						pm.setV_message(listJson.getJSONObject(i).getString("v_message"));
						pm.setV_name(listJson.getJSONObject(i).getString("v_name"));
						// The double is passed through Utils.formatDouble before storing, so the
						// model holds that method's returned form rather than the JSON number
						// itself.
						pm.setV_price(Utils.formatDouble(listJson.getJSONObject(i).getDouble("v_price")));
						pm.setV_sex(listJson.getJSONObject(i).getString("v_sex"));
						pm.setV_store(listJson.getJSONObject(i).getInt("v_store"));
						pm.setV_yinhua(listJson.getJSONObject(i).getInt("v_yinhua"));
						pmlist.add(pm);
					}
			}
			dataSource.list = pmlist;
		}catch(Exception e){
			e.printStackTrace();
			dataSource.list = new ArrayList<PatternModel>();
		}
		return dataSource;
	}
}
