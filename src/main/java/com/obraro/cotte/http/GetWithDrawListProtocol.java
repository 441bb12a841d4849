/*
 * Wraps each withdraw-record response string, unparsed, in a new DataSourceModel; sending the
 * request is inherited from BaseProtocol.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.WithDrawRecordModel;

public class GetWithDrawListProtocol extends BaseProtocol<DataSourceModel<WithDrawRecordModel>> {

	public GetWithDrawListProtocol(Context context) {
		super(context);
	}

	@Override
	protected DataSourceModel<WithDrawRecordModel> parseJson(String jsonString) {
		DataSourceModel<WithDrawRecordModel> dataSourceModel=new DataSourceModel<WithDrawRecordModel>();
		// A null response leaves info at the model's default instead of assigning null.
		if(jsonString!=null) dataSourceModel.info=jsonString;
		return dataSourceModel;
	}

}
