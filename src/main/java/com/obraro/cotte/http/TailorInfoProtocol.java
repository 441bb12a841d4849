/*
 * Parses a tailor response into a TailorModel that is built fresh on each call.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.TailorModel;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class TailorInfoProtocol extends BaseProtocol<TailorModel> {

	public TailorInfoProtocol(Context context) {
		super(context);
	}

	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback<TailorModel> callback) {
		super.getData(method, url, params, callback);
	}

	@Override
	protected TailorModel parseJson(String jsonString) {
		TailorModel tailorModel = null;
		try {
			// Constructed before any parsing, so the method returns this same empty model even
			// when the JSON is malformed; the two lookups below only check that "member" and
			// "store" exist, and their results are not kept.
			tailorModel = new TailorModel();
			JSONObject jsonO = new JSONObject(jsonString);
			jsonO.getJSONObject("member");
			jsonO.getJSONObject("store");

		} catch (Exception e) {

		}
		return tailorModel;
	}

}
