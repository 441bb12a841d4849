/*
 * Loads a list of DIYContent items from the response's "data" array with Gson. The list goes into
 * a reused DataSourceModel, and any parse failure is turned into an empty list.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DIYContent;
import com.obraro.cotte.model.DataSourceModel;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomProtocol extends BaseProtocol<DataSourceModel<DIYContent>> {
	public  DataSourceModel<DIYContent> dataSource;
	private Context mcontext;
	public CustomProtocol(Context context) {
		super(context);
		mcontext=context;
	}

	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback<DataSourceModel<DIYContent>> callback) {
		super.getData(method, url, params, callback);
	}

	@Override
	protected DataSourceModel<DIYContent> parseJson(String jsonString) {
		if (dataSource == null) {
			dataSource = new DataSourceModel<DIYContent>();
		}
		try {
			// A fresh list is built on each call and assigned only after every element parses; a
			// failure leaves an empty list.
			List<DIYContent> list = new ArrayList<DIYContent>();
			JSONObject jsonO = new JSONObject(jsonString);
			// A missing "data" array throws and leaves dataSource.list empty.
			JSONArray data = jsonO.getJSONArray("data");
			
			for (int i = 0; i < data.length(); i++) {
				// Each element must be a JSON object; a string or number element throws and the
				// whole list becomes empty.
				JSONObject jo = data.getJSONObject(i);
				Gson gson = new Gson();
				// The object is rendered back to text so Gson can map it; a field of the wrong
				// type also throws here.
				DIYContent bean = gson.fromJson(jo.toString(),
						DIYContent.class);


				list.add(bean);

			}

			dataSource.list = list;

		} catch (Exception e) {
			// Callers therefore never see a null list from this method, but an empty list does not
			// show whether the reply held no items or was malformed.
			dataSource.list = new ArrayList<DIYContent>();
		}
		return dataSource;
	}

}
