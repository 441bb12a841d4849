/*
 * Parses the "dissertation" array of a recommendation response into Recommendmodel items, each
 * with a list of gallery image URLs. The items go into a DataSourceModel reused across calls, and
 * an empty-string "dissertation" gives an empty list.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.Recommendmodel;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendListProtocol extends BaseProtocol<DataSourceModel<Recommendmodel>> {
	public DataSourceModel<Recommendmodel> dataSource;

	public RecommendListProtocol(Context c) {
		super(c);
	}

	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback<DataSourceModel<Recommendmodel>> callback) {
		super.getData(method, url, params, callback);
	}

	@Override
	protected DataSourceModel<Recommendmodel> parseJson(String jsonString) {
		// A failed parse leaves list as the previous call set it, or null on the first call.
		if (dataSource == null)
			dataSource = new DataSourceModel<Recommendmodel>();
		try {
			JSONObject jsonO = new JSONObject(jsonString);
			List<Recommendmodel> goodslist = new ArrayList<Recommendmodel>();
			// An absent "dissertation" key makes getString throw and leaves list unchanged; only
			// an empty string counts as no items.
			if(!jsonO.getString("dissertation").equals("")){
			JSONArray listJson = jsonO.getJSONArray("dissertation");
			for (int i = 0; i < listJson.length(); i++) {
				Recommendmodel pm = new Recommendmodel();
				pm.setId(listJson.getJSONObject(i).getInt("id"));
				pm.setImg(listJson.getJSONObject(i).getString("source_img"));
				pm.setTitle(listJson.getJSONObject(i).getString("name"));
				pm.setPrice(listJson.getJSONObject(i).getDouble("price"));
				pm.setContent(listJson.getJSONObject(i).getString("content"));
				pm.setCategory(listJson.getJSONObject(i).getString("category"));
				List<String> urllist = new ArrayList<String>();
				// gallery may also come as an empty string, which gives an empty URL list.
				// Otherwise each element must be an object whose "img" is taken, so
				// [{"img":"a.jpg"}] gives ["a.jpg"].
				String s = listJson.getJSONObject(i).getString("gallery");
				if (s != null && !s.equals("")) {
					JSONArray urljson = listJson.getJSONObject(i).getJSONArray("gallery");
					for (int j = 0; j < urljson.length(); j++) {
						String url = urljson.getJSONObject(j).getString("img");
						urllist.add(url);
					}
				}
				pm.setGallery(urllist);
				goodslist.add(pm);
			}
			}
			// Assigned only after every entry has parsed, so a failure inside the loop never
			// publishes a partial list.
			dataSource.list = goodslist;
		} catch (Exception e) {
		}
		return dataSource;
	}
}
