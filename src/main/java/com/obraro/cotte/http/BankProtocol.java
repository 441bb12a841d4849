/*
 * Parses a result holding a "banks" array into a DataSourceModel whose list holds one BankModel
 * per element, with bank_id and bank copied from each element. BaseProtocol.getData sends the
 * request and passes the result field here.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.BankModel;
import com.obraro.cotte.model.DataSourceModel;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BankProtocol extends BaseProtocol<DataSourceModel<BankModel>> {
	public BankProtocol(Context context) {
		super(context);
	}

	public DataSourceModel<BankModel> dataSource;

	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback<DataSourceModel<BankModel>> callback) {
		super.getData(method, url, params, callback);
	}

	@Override
	protected DataSourceModel<BankModel> parseJson(String data) {
		if (null == dataSource) {
			dataSource = new DataSourceModel<BankModel>();
		}
		try {
			// The list is built separately and assigned only after the loop finishes, so a failure
			// partway through leaves the earlier list in place.
			List<BankModel> goodslist = new ArrayList<BankModel>();
			JSONObject json = new JSONObject(data);
			JSONArray listJson = json.getJSONArray("banks");
			// An empty array yields an empty list, not a failure. Example: two elements give a
			// list of size 2 in array order.
			for (int i = 0; i < listJson.length(); i++) {
				BankModel mgood = new BankModel();
				mgood.setBank_id(listJson.getJSONObject(i).getString("bank_id"));
				mgood.setBank(listJson.getJSONObject(i).getString("bank"));
				goodslist.add(mgood);
			}
			dataSource.list = goodslist;
		} catch (Exception e) {
			// Null tells BaseProtocol to report a data error to onFailure.
			return null;
		}
		return dataSource;
	}
}
