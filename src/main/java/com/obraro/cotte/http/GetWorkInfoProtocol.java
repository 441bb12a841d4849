/*
 * Puts the raw response string into the temp field, not info, of a new DataSourceModel on each
 * call, and leaves requests to BaseProtocol.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.model.DataSourceModel;

public class GetWorkInfoProtocol extends BaseProtocol<DataSourceModel<String>> {

	public GetWorkInfoProtocol(Context context) {
		super(context);
	}

	@Override
	protected DataSourceModel<String> parseJson(String jsonString) {
		DataSourceModel<String> dataModel=new DataSourceModel<String>();
		dataModel.temp=jsonString;
		return dataModel;
	}

}
