/*
 * Behaves exactly like RegionAdapter, passing its context and list straight to it.
 */
package com.obraro.cotte.adapter;

import android.content.Context;

import com.obraro.cotte.model.RegionModel;

import java.util.List;

/**
 * 附近门店页选择地区的列表adapter
 */
public class NearbyStoresReasionAdapter extends RegionAdapter {

	public NearbyStoresReasionAdapter(Context context, List<RegionModel> mItems) {
		super(context, mItems);
	}
}
