/*
 * Parses a detail response whose "data" object becomes one FabricsDetialModel in the shared
 * model's temp, with its gallery rebuilt by hand from the "gallery" array. getData only forwards
 * to BaseProtocol, and each parseJson call reuses the same DataSourceModel.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.Fab_detial_imgModel;
import com.obraro.cotte.model.FabricsDetialModel;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FabricsDetialProtocol extends BaseProtocol<DataSourceModel<FabricsDetialModel>> {
	public FabricsDetialProtocol(Context mcontext) {
		super(mcontext);
	}

	DataSourceModel<FabricsDetialModel> dataS;

	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
						IResponseCallback<DataSourceModel<FabricsDetialModel>> callback) {
		super.getData(method, url, params, callback);
	}

	@Override
	protected DataSourceModel<FabricsDetialModel> parseJson(String jsonString) {
		// Reused across calls; a failed parse clears temp.
		if (dataS == null) {
			dataS = new DataSourceModel<FabricsDetialModel>();
		}


		FabricsDetialModel bean;
		try {
			JSONObject Jsonb = new JSONObject(jsonString)
					.getJSONObject("data");
			// getString throws when "gallery" is absent, so a response without that key goes to
			// the catch and temp becomes null.
			String gallery = Jsonb.getString("gallery");
			 bean = new Gson().fromJson(Jsonb.toString(),
					FabricsDetialModel.class);

			List<Fab_detial_imgModel> imglist = new ArrayList<Fab_detial_imgModel>();
			// An empty-string gallery skips the loop and leaves the bean with an empty image list;
			// any other value that is not an array makes getJSONArray throw.
			if (gallery!=null&&!gallery.equals("")){
				JSONArray jsona = Jsonb.getJSONArray("gallery");
				for (int j = 0; j < jsona.length(); j++) {
					Fab_detial_imgModel f = new Fab_detial_imgModel();
					// Each gallery entry must carry "book_id", "id" and "image"; one missing key
					// throws and discards the whole bean.
					f.setBook_id(jsona.getJSONObject(j).getString("book_id"));
					f.setId(jsona.getJSONObject(j).getString("id"));
					f.setImage(jsona.getJSONObject(j).getString("image"));

					imglist.add(f);
				}
			}
			bean.setGallery(imglist);

			// Set last, so temp holds a bean only when the bean and its gallery both parsed.
			dataS.temp = bean;
		} catch (Exception e) {
			dataS.temp = null;
		}
		return dataS;
	}
}
