/*
 * Renders craft groups: each row shows a group name over a nested MyListView whose adapter lists
 * that group's entries. Unlike the embroidery adapter, listData must not be null, since getCount
 * reads its size directly.
 */
package com.obraro.cotte.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obraro.cotte.R;
import com.obraro.cotte.model.ItemGYModel;
import com.obraro.cotte.view.MyListView;

import java.util.List;

/**
 * 订单工艺信息：每行一个工艺类别名，下面用OrderDetailsGYInfoAdapter列出该类别的各项
 */
public class OrderDetailsGYAdapter extends BaseAdapter {
	private Context context;
	private List<ItemGYModel> listData;

	public OrderDetailsGYAdapter(List<ItemGYModel> listData, Context context) {
		this.listData = listData;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public ItemGYModel getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order_gy, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_gy_name);
			holder.lvInfo = (MyListView) convertView.findViewById(R.id.lv_gyinfo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ItemGYModel entity = listData.get(position);
		holder.tvName.setText(entity.getName());
		// A new inner adapter is built on every bind, so a recycled row shows the current group's
		// entries rather than those of the group it showed before.
		holder.lvInfo.setAdapter(new OrderDetailsGYInfoAdapter(context, entity.getList()));
		return convertView;
	}

	private static class ViewHolder {
		private TextView tvName;
		private MyListView lvInfo;
	}
}
