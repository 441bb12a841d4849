/*
 * Maps RegionModel entries to one-text rows showing region_name, with positions as ids;
 * NearbyStoresReasionAdapter extends it unchanged.
 */
package com.obraro.cotte.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obraro.cotte.R;
import com.obraro.cotte.model.RegionModel;

import java.util.List;

/**
 * 地区列表adapter：每行显示地区名，点击由ListView的OnItemClickListener处理
 */
public class RegionAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<RegionModel> mItems;

	public RegionAdapter(Context context, List<RegionModel> mItems) {
		this.mItems = mItems;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list is kept by reference and must not be null; after changing it,
		// notifyDataSetChanged must be called for the rows to refresh.
		return mItems.size();
	}

	@Override
	public RegionModel getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// A null parent means the row's root layout params are not applied.
			convertView = inflater.inflate(R.layout.item_region, null);
			holder.tv_region = (TextView) convertView.findViewById(R.id.tv_region);
			convertView.setTag(holder);
		} else {
			// A recycled row reuses its holder, so only the text is rebound.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_region.setText(mItems.get(position).getRegion_name());
		return convertView;
	}

	private static class ViewHolder {
		private TextView tv_region;
	}
}
