/*
 * Displays an order's operation history, one row per OrderOperateLogModel with its log text,
 * operator name and change time. Views are inflated once and cached in a tag-held ViewHolder for
 * reuse.
 */
package com.obraro.cotte.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obraro.cotte.R;
import com.obraro.cotte.model.OrderOperateLogModel;
import com.obraro.cotte.util.Utils;

import java.util.List;

public class OrderOperateLogAdapter extends BaseAdapter {

	private Context context;
	private List<OrderOperateLogModel> datalist;

	public OrderOperateLogAdapter(Context context, List<OrderOperateLogModel> datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		// Returns zero for a null list, so an unset log shows as an empty list.
		return null==datalist?0:datalist.size();
	}

	@Override
	public OrderOperateLogModel getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_operationlog, null);
			viewHolder = new ViewHolder();
			viewHolder.tvLogText = (TextView) convertView.findViewById(R.id.log_text_tv);
			viewHolder.tvOPName = (TextView) convertView.findViewById(R.id.op_name_tv);
			viewHolder.tvAlttime = (TextView) convertView.findViewById(R.id.alttime_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Every field is rebound on each call because a recycled row still holds the texts of the
		// row it last showed.
		OrderOperateLogModel entity = datalist.get(position);
		viewHolder.tvLogText.setText(entity.getLog_text());
		viewHolder.tvOPName.setText(entity.getOp_name());
		// The raw alttime value is converted by Utils.TimeStampDate into text with a four-digit
		// year, two-digit month and day, and 24-hour hour, minute and second.
		viewHolder.tvAlttime.setText(Utils.TimeStampDate(entity.getAlttime(), "yyyy-MM-dd HH:mm:ss"));

		return convertView;
	}

	private class ViewHolder {
		private TextView tvLogText, tvOPName, tvAlttime;
	}
}
