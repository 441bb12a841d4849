/*
 * parseJson hands back its input untouched, so callers receive the result string exactly as
 * received.
 */
package com.obraro.cotte.http;

import android.content.Context;

/**
 * 返回result的原文, 调用者自己解析
 */
public class OrderListProtocol extends BaseProtocol<String> {

	public OrderListProtocol(Context context) {
		super(context);
	}

	@Override
	protected String parseJson(String data) {
		return data;
	}
}
