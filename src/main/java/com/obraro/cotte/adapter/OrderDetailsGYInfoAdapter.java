/*
 * Feeds a list widget one row per ItemGYInfoModel, showing only its fname text in an item_gyinfo
 * row.
 */
package com.obraro.cotte.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obraro.cotte.R;
import com.obraro.cotte.model.ItemGYInfoModel;

import java.util.List;

public class OrderDetailsGYInfoAdapter extends BaseAdapter {

	@Override
    public int getCount() {
	    // A null list is treated as empty, so the widget shows no rows instead of failing.
	    return listData==null?0:listData.size();
    }
	
	private Context context;
	private List<ItemGYInfoModel>listData;
	
	
	public OrderDetailsGYInfoAdapter(Context context,List<ItemGYInfoModel> listData){
		this.listData = listData;
		this.context = context;
	}
	
	@Override
    public ItemGYInfoModel getItem(int position) {
	    return listData.get(position);
    }

	@Override
    public long getItemId(int position) {
	    return position;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
	    // Rows are inflated once and then reused: the ViewHolder stored in the view's tag keeps
	    // the looked-up TextView, so recycled rows skip findViewById.
	    ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gyinfo, null);
			holder = new ViewHolder();
			holder.tvFname = (TextView) convertView.findViewById(R.id.tv_fname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ItemGYInfoModel entity = listData.get(position);
		// Text is set on every call because a recycled row still shows the previous item's name.
		holder.tvFname.setText(entity.getFname());

	    return convertView;
    }

	private class ViewHolder {
		private TextView tvFname;

	}
}
