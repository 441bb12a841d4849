/*
 * Parses the "banks" array of a response into BankListModel entries with Gson and keeps them as
 * the list of one DataSourceModel per protocol instance. getData only forwards to BaseProtocol;
 * the constructor also stores the context in c.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.BankListModel;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.util.UtilsLog;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetBanksProtocol extends BaseProtocol<DataSourceModel<BankListModel>> {
	public GetBanksProtocol(Context mcontext) {
		super(mcontext);
		c = mcontext;
	}

	private Context c;

	public DataSourceModel<BankListModel> dataSource;

	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
						IResponseCallback<DataSourceModel<BankListModel>> callback) {
		super.getData(method, url, params, callback);
	}

	@Override
	protected DataSourceModel<BankListModel> parseJson(String jsonString) {
		if (dataSource == null) {
			dataSource = new DataSourceModel<BankListModel>();
		}
		try {
			// "banks" arrives through optString as JSON text; when the key is missing the empty
			// text makes the JSONArray constructor throw.
			String listStr = new JSONObject(jsonString)
					.optString("banks");
			JSONArray listJson = new JSONArray(listStr);
			int count = listJson.length();
			List<BankListModel> list = new LinkedList<BankListModel>();
			for (int i = 0; i < count; i++) {
				JSONObject jo = listJson.getJSONObject(i);

				BankListModel bean = new Gson().fromJson(
						jo.toString(), BankListModel.class);
				list.add(bean);
			}
			UtilsLog.d("====","city==="+cacheUrl);
			// The list is set only after the loop; on any exception the empty catch keeps the
			// previous call's list, or null before the first success.
			dataSource.list = list;
		} catch (Exception e) {

		}
		return dataSource;
	}

}
