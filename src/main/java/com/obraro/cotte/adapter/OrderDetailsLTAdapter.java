/*
 * Turns a list of LTItemModel name/value pairs into rows that show the name with a colon and then
 * the value. The type passed to the constructor picks which of two row layouts is inflated, and
 * both layouts share one view holder.
 */
package com.obraro.cotte.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obraro.cotte.R;
import com.obraro.cotte.model.LTItemModel;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailsLTAdapter extends BaseAdapter {

	private List<LTItemModel> listD = new ArrayList<LTItemModel>();
	private Context context;
	private int type;// 0流程进度 ，1定制信息

	public OrderDetailsLTAdapter(List<LTItemModel> list, Context mContext, int mType) {
		this.listD = list;
		this.context = mContext;
		this.type = mType;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return listD == null ? 0 : listD.size();
	}

	@Override
	public LTItemModel getItem(int position) {
		return listD.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		LtHolder lh = null;
		if (v == null) {
			lh = new LtHolder();
			// The layout is chosen only when a row is first inflated. Reuse stays consistent
			// because type is fixed for the adapter's lifetime.
			if (type == 0) {
				v = View.inflate(context, R.layout.item_order_detail_lt, null);
			} else {
				v = View.inflate(context, R.layout.item_order_detail_style, null);
			}

			lh.tv_name = (TextView) v.findViewById(R.id.tv_name);
			lh.tv_value = (TextView) v.findViewById(R.id.tv_value);
			// Colors are applied once at inflation because they do not vary by row.
			lh.tv_name.setTextColor(context.getResources().getColor(R.color.gray12));
			lh.tv_value.setTextColor(context.getResources().getColor(R.color.gray12));
			v.setTag(lh);
		} else {
			lh = (LtHolder) v.getTag();
		}
		LTItemModel lm = listD.get(position);
		// A colon is appended to the name, so a name "Size" shows as "Size:".
		lh.tv_name.setText(lm.getName() + ":");
		lh.tv_value.setText(lm.getValue());
		return v;
	}

	private class LtHolder {
		TextView tv_name;
		TextView tv_value;
	}
}
