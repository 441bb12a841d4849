/*
 * Shows cached measurement bookings as single-choice rows. getView compares each position with
 * selectedIndex to choose the checked or unchecked image, so after setSelectedIndex the caller
 * must call notifyDataSetChanged for the list to redraw. Each row shows either the existing-data
 * label alone or the booking's customer, date and server, depending on figuretype.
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
import com.obraro.cotte.model.MeasureTypeCacheModel;

import java.util.List;

/**
 * 缓存的预约量体记录列表，单选
 */
public class MeasureCacheDataAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<MeasureTypeCacheModel> mList;
	/**
	 * -1 表示没有选中；改变后由调用方notifyDataSetChanged
	 */
	private int selectedIndex = -1;

	public MeasureCacheDataAdapter(Context context, List<MeasureTypeCacheModel> mList) {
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
	public MeasureTypeCacheModel getItem(int position) {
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
			convertView = inflater.inflate(R.layout.item_measure_cache, null);
			holder.tvGoodName = (TextView) convertView.findViewById(R.id.tv_good_name);
			holder.tvCustomer = (TextView) convertView.findViewById(R.id.tv_customer);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tvServe = (TextView) convertView.findViewById(R.id.tv_serve);
			holder.ivCheck = (ImageView) convertView.findViewById(R.id.item_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MeasureTypeCacheModel entity = mList.get(position);
		holder.tvGoodName.setText(entity.getGoodName());
		// 类型5为现有量体数据，没有预约信息；类型6为预约量体师，类型2为预约门店
		boolean existing = "5".equals(entity.getFiguretype());
		// Visibility is set both ways on every bind because a recycled row may come from the other
		// kind of entry.
		holder.tvCustomer.setVisibility(existing ? View.GONE : View.VISIBLE);
		holder.tvDate.setVisibility(existing ? View.GONE : View.VISIBLE);
		// A null figuretype is not "5", so it takes the booking branch.
		if (existing) {
			holder.tvServe.setText("现有量体数据");
		} else {
			holder.tvCustomer.setText(entity.getRealname() + " " + entity.getPhone());
			// 预约日期 + 时段（am/pm）
			holder.tvDate.setText(entity.getDateline() + " " + ("am".equals(entity.getTimepart()) ? "上午" : "下午"));
			// Type 6 shows the figurer name; every other non-5 type, 2 included, shows the serve
			// name.
			holder.tvServe.setText("6".equals(entity.getFiguretype()) ? entity.getFigurername() : entity.getServename());
		}
		// Both branches set the image so a recycled row never keeps a stale check mark.
		if (position == selectedIndex) {
			holder.ivCheck.setImageResource(R.drawable.measure_checked);
		} else {
			holder.ivCheck.setImageResource(R.drawable.measure_nocheck);
		}
		return convertView;
	}

	private static class ViewHolder {
		private TextView tvGoodName;
		private TextView tvCustomer;
		private TextView tvDate;
		private TextView tvServe;
		private ImageView ivCheck;
	}
}
