/*
 * Wraps the raw response text, unparsed, in a fresh DataSourceModel on every call, so no state is
 * shared between responses.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.model.DataSourceModel;

/**
 * 类描述：将原始响应字符串存入info返回
 */
public class GetAdverInfoProtocol extends BaseProtocol<DataSourceModel<String>> {

	public GetAdverInfoProtocol(Context context) {
		super(context);
	}

	@Override
	protected DataSourceModel<String> parseJson(String jsonString) {
		DataSourceModel<String> sourceModel = new DataSourceModel<String>();
		sourceModel.info = jsonString;
		return sourceModel;
	}
}
