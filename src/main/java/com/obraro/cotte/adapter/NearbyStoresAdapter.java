/*
 * Lists nearby stores as single-choice rows showing name, phone, address and a fee badge.
 * selectedIndex decides which row gets the checked image, so the caller redraws with
 * notifyDataSetChanged after setSelectedIndex. Row views are recycled through a ViewHolder kept in
 * the tag.
 */
package com.obraro.cotte.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obraro.cotte.R;
import com.obraro.cotte.model.NearbyStoreModel;

import java.util.List;

/**
 * 附近门店列表，单选
 */
public class NearbyStoresAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<NearbyStoreModel> mList;
	/**
	 * -1 表示没有选中；改变后由调用方notifyDataSetChanged
	 */
	private int selectedIndex = -1;

	public NearbyStoresAdapter(Context context, List<NearbyStoreModel> mList) {
		this.mList = mList;
		inflater = LayoutInflater.from(context);
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public NearbyStoreModel getItem(int position) {
		return mList.get(position);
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
			convertView = inflater.inflate(R.layout.item_nearby_store, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_store_name);
			holder.tvMobile = (TextView) convertView.findViewById(R.id.tv_store_mobile);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_store_address);
			holder.tvIsfree = (TextView) convertView.findViewById(R.id.tv_isfree);
			holder.ivCheck = (ImageView) convertView.findViewById(R.id.item_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NearbyStoreModel entity = mList.get(position);
		holder.tvName.setText(entity.getServe_name());
		holder.tvMobile.setText(entity.getStore_mobile());
		holder.tvAddress.setText(entity.getServe_address());
		// Both branches set the image so a reused row does not keep a check mark from another
		// store.
		if (position == selectedIndex) {
			holder.ivCheck.setImageResource(R.drawable.measure_checked);
		} else {
			holder.ivCheck.setImageResource(R.drawable.measure_nocheck);
		}
		// is_free为"1"时收费，显示money_name；其他值（含null）为免费
		if ("1".equals(entity.getIs_free())) {
			// Background and text are set in both branches so a recycled row does not keep the
			// other badge.
			holder.tvIsfree.setBackgroundResource(R.color.orange);
			// Example: is_free "1" with money_name "50" shows the charge label followed by ￥50.
			holder.tvIsfree.setText("收费￥" + entity.getMoney_name());
		} else {
			holder.tvIsfree.setBackgroundResource(R.color.blue3);
			holder.tvIsfree.setText("免费");
		}
		return convertView;
	}

	private static class ViewHolder {
		private TextView tvName;
		private TextView tvMobile;
		private TextView tvAddress;
		private TextView tvIsfree;
		private ImageView ivCheck;
	}
}
