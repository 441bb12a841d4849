/*
 * Builds filter groups for a goods window: a first group named "分类" built from the "cus_cate"
 * array, then one group for each entry of "custom_arr". Each group holds GoodsAttribute items, and
 * all groups are stored on a model that the instance keeps across calls.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.GoodsAttribute;
import com.obraro.cotte.model.GoodsKind;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class windowProtocol extends BaseProtocol<DataSourceModel<GoodsKind>> {

	public windowProtocol(Context context) {
		super(context);
	}

	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback<DataSourceModel<GoodsKind>> callback) {
		super.getData(method, url, params, callback);
	}

	@Override
	protected DataSourceModel<GoodsKind> parseJson(String jsonString) {
		if (dataSource == null) {
			dataSource = new DataSourceModel<GoodsKind>();
		}
		try {
			JSONObject jsonO = new JSONObject(jsonString);
			List<GoodsKind> goodslist = new ArrayList<GoodsKind>();

			JSONArray listJson = jsonO.getJSONArray("cus_cate");
			// Both arrays are required; if either key is missing, nothing is built and the model
			// keeps its previous list.
			JSONArray arrlistJson = jsonO.getJSONArray("custom_arr");
			
			GoodsKind mgood = new GoodsKind();
			mgood.setName("分类");
			List<GoodsAttribute> list = new ArrayList<GoodsAttribute>();
			for (int i = 0; i < listJson.length(); i++) {
				GoodsAttribute ga = new GoodsAttribute();
				ga.setName(listJson.getJSONObject(i).getString("cate_name"));
				ga.setId(listJson.getJSONObject(i).getInt("cate_id"));
				list.add(ga);
				// Runs on each pass with the same list object; when cus_cate is empty it never
				// runs, so the first group's list is left unset.
				mgood.setList(list);
			}
			goodslist.add(mgood);
			for(int i=0;i<arrlistJson.length();i++){
				// A group whose "type" equals "分类" is skipped; the groups after it are still read.
				if(arrlistJson.getJSONObject(i).getString("type").equals("分类")){
					continue;
				}else{
				GoodsKind mgood1 = new GoodsKind();
				
				mgood1.setName(arrlistJson.getJSONObject(i).getString("type")+":");
				List<GoodsAttribute> list1 = new ArrayList<GoodsAttribute>();
				JSONArray Attribute=arrlistJson.getJSONObject(i).getJSONArray("attr");
				// This overwrites the name set above, so the stored group name is the bare type
				// without the trailing colon.
				mgood1.setName(arrlistJson.getJSONObject(i).getString("type"));
				for(int j=0;j<Attribute.length();j++){
					GoodsAttribute ga1 = new GoodsAttribute();
					ga1.setName(Attribute.getJSONObject(j).getString("name"));
					// Attribute ids are positions within each group's attr array, so ids 0, 1, 2
					// repeat in every group rather than coming from the response.
					ga1.setId(j);
					list1.add(ga1);
					
				}
				mgood1.setList(list1);
				goodslist.add(mgood1);
		
				}
			}

			dataSource.list = goodslist;
		} catch (Exception e) {

		}
		return dataSource;
	}

	public DataSourceModel<GoodsKind> dataSource;
}
