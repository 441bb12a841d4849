/*
 * Passes the raw response through unchanged: parseJson returns its input, so the typed result is
 * simply a String.
 */
package com.obraro.cotte.http;

import android.content.Context;

/**
 * 返回整个应答的原文(不是statusCode/result的格式), 调用者自己解析
 */
public class CommonSimpleProtocol extends CommonBaseProtocol<String> {

	public CommonSimpleProtocol(Context context) {
		super(context);
	}

	@Override
	protected String parseJson(String jsonString) {
		return jsonString;
	}
}
