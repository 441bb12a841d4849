/*
 * Stores the raw response body, unparsed, in the info field of a fresh DataSourceModel on each
 * call, leaving any reading of it to the caller.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.model.DataSourceModel;

public class PostWithDrawDataProtocol extends BaseProtocol<DataSourceModel<String>>{

	public PostWithDrawDataProtocol(Context context) {
		super(context);
	}

	@Override
	protected DataSourceModel<String> parseJson(String jsonString) {
		// A new instance every time, so results from separate requests never share state.
		DataSourceModel<String> sourceModel = new DataSourceModel<String>();
		sourceModel.info = jsonString;
		return sourceModel;
	}

}
