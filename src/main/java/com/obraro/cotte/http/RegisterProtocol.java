/*
 * Parses a registration response into a new UserModel, taking the user name from "phoneNum" and
 * the token from "user_token" inside the "user" object.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.UserModel;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class RegisterProtocol extends BaseProtocol<UserModel> {

	public RegisterProtocol(Context context) {
		super(context);
	}

	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback<UserModel> callback) {
		super.getData(method, url, params, callback);
	}

	@Override
	protected UserModel parseJson(String jsonString) {
		UserModel user = null;
		try {
			// Created before parsing, so an unparseable body or a response without "user" still
			// returns a non-null UserModel with no fields set.
			user = new UserModel();
			JSONObject jsonO = new JSONObject(jsonString);
			if (jsonO.has("user")) {
				JSONObject dataJson = jsonO.getJSONObject("user");
				user.setUser_name(dataJson.getString("phoneNum"));
				// If "user_token" is missing, the exception is swallowed after user_name was
				// already set, so only the name is filled.
				user.setUser_token(dataJson.getString("user_token"));
			}

		} catch (Exception e) {
		}
		return user;
	}

}
