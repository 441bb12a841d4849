/*
 * Keeps the train-list response unparsed as info on a new DataSourceModel each call, so any
 * decoding into TrainModel items is left to callers.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.TrainModel;

public class GetTrainListProtocol extends BaseProtocol<DataSourceModel<TrainModel>> {
	
	public GetTrainListProtocol(Context context) {
		super(context);
	}

	@Override
	protected DataSourceModel<TrainModel> parseJson(String jsonString) {
		DataSourceModel<TrainModel> dataSourceModel=new DataSourceModel<TrainModel>();
		dataSourceModel.info=jsonString;
		return dataSourceModel;

	}

}
