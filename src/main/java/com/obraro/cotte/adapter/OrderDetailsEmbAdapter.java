/*
 * Binds embroidery name and value pairs to two-text rows, inflating item_order_emb through the
 * stored Context and reusing rows via a ViewHolder tag.
 */
package com.obraro.cotte.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obraro.cotte.R;
import com.obraro.cotte.model.ItemEmbsModel;

import java.util.List;

/**
 * 订单刺绣（签名）信息：每行一项名称和内容
 */
public class OrderDetailsEmbAdapter extends BaseAdapter {
	private Context context;
	private List<ItemEmbsModel> listData;

	public OrderDetailsEmbAdapter(List<ItemEmbsModel> listData, Context context) {
		this.listData = listData;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows; getItem and getView are only
		// asked for positions below this count.
		return listData == null ? 0 : listData.size();
	}

	@Override
	public ItemEmbsModel getItem(int position) {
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
			// A LayoutInflater is taken from the context each time a new row is made rather than
			// kept in a field.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order_emb, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_emb_name);
			holder.tvValue = (TextView) convertView.findViewById(R.id.tv_emb_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ItemEmbsModel entity = listData.get(position);
		// Both texts are rebound on every call because the row may be recycled from another item.
		holder.tvName.setText(entity.getName());
		holder.tvValue.setText(entity.getValue());
		return convertView;
	}

	private static class ViewHolder {
		private TextView tvName;
		private TextView tvValue;
	}
}
