/*
 * Returns the raw response text unparsed, in the info field of a new DataSourceModel built on each
 * call, with no state kept between calls.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.RecommandModel;

/**
 * 邀请用户 json
 */
public class GetInviteUserProtocol extends
        BaseProtocol<DataSourceModel<RecommandModel>> {
	public GetInviteUserProtocol(Context context) {
		super(context);
	}

	@Override
	protected DataSourceModel<RecommandModel> parseJson(String jsonString) {
		DataSourceModel<RecommandModel> ds= new DataSourceModel<RecommandModel>();
		ds.info = jsonString;
		return ds;
	}

}
