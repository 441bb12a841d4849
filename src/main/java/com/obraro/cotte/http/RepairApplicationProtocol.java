/*
 * parseJson returns its argument as is, leaving all parsing of the result string to the caller.
 */
package com.obraro.cotte.http;

import android.content.Context;

/**
 * 返回result的原文, 调用者自己解析
 */
public class RepairApplicationProtocol extends BaseProtocol<String> {

	public RepairApplicationProtocol(Context context) {
		super(context);
	}

	@Override
	protected String parseJson(String data) {
		return data;
	}
}
