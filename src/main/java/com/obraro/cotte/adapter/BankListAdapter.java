/*
 * Adapts a list of BankModel to ListView rows showing the bank name, reusing recycled rows through
 * a ViewHolder kept in the view's tag. The list is held by reference, so after changing it
 * notifyDataSetChanged must be called.
 */
package com.obraro.cotte.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obraro.cotte.R;
import com.obraro.cotte.model.BankModel;

import java.util.List;

/**
 * 银行列表adapter：每行显示银行名称
 */
public class BankListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<BankModel> mItems;

	public BankListAdapter(Context context, List<BankModel> mItems) {
		this.mItems = mItems;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public BankModel getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent means the root layout params in item_bank_list are not
			// applied.
			convertView = inflater.inflate(R.layout.item_bank_list, null);
			holder.tv_bank_name = (TextView) convertView.findViewById(R.id.tv_bank_name);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder set when it was first inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_bank_name.setText(mItems.get(position).getBank());
		return convertView;
	}

	private static class ViewHolder {
		private TextView tv_bank_name;
	}
}
