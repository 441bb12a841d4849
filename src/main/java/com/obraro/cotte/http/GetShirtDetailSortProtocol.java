/*
 * Returns the response text unparsed, in the info field of a new DataSourceModel on each call, and
 * leaves request handling wholly to BaseProtocol.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.model.DataSourceModel;

public class GetShirtDetailSortProtocol extends BaseProtocol<DataSourceModel<String>> {
	
	

	public GetShirtDetailSortProtocol(Context context) {
		super(context);
	}

	@Override
	protected DataSourceModel<String> parseJson(String jsonString) {
		DataSourceModel<String> dataSourceModel=new DataSourceModel<String>();
		dataSourceModel.info=jsonString;
		return dataSourceModel;
	}

}
