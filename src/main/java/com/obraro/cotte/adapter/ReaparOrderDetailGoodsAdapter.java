/*
 * Lists the goods of a repair order, one row per ReaparOrderDetailGoodsModel, with name, fabric,
 * size and image. Every row also shows a single date string that the owner sets for the whole
 * adapter through setDate. Images load through a BitmapUtils created once in the constructor.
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
import com.obraro.cotte.model.ReaparOrderDetailGoodsModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class ReaparOrderDetailGoodsAdapter extends BaseAdapter implements AliTailorClientConstants {

	private Context context;
	private List<ReaparOrderDetailGoodsModel> dataList;
	private BitmapUtils utils;
	/**
	 * Shared by every row; it starts empty, so rows show blank date text until setDate is called.
	 */
	private String date = "";

	public ReaparOrderDetailGoodsAdapter(Context context, List<ReaparOrderDetailGoodsModel> dataList) {
		this.context = context;
		this.dataList = dataList;
		utils = new BitmapUtils(context, IMAGE_CACHE);
	}

	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public ReaparOrderDetailGoodsModel getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order_detail_goods, null);
			viewHolder = new ViewHolder();
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tvFabric = (TextView) convertView.findViewById(R.id.tv_fabric);
			viewHolder.tvSize = (TextView) convertView.findViewById(R.id.tv_size);

			viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			viewHolder.imgLogo = (ImageView) convertView.findViewById(R.id.img_logo);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ReaparOrderDetailGoodsModel entity = dataList.get(position);
		UtilsLog.i("xxx", entity.getGoods_name());
		viewHolder.tvName.setText(entity.getGoods_name());
		// When Utils.isNull reports the fabric value as null, the raw value is shown as is;
		// otherwise it is inserted into the repair_mianliao format string.
		viewHolder.tvFabric.setText(Utils.isNull(entity.getFabric()) ? entity.getFabric() : String.format(context.getString(R.string.repair_mianliao), entity.getFabric()));
		viewHolder.tvSize.setText(entity.getSize());
		// Every row shows the same adapter-wide date rather than a per-item value.
		viewHolder.tvDate.setText(date);
		viewHolder.imgLogo = (ImageView) convertView.findViewById(R.id.img_logo);

		// The loading and failure placeholders are both banner_temp and are reset before each
		// display call.
		utils.configDefaultLoadingImage(R.drawable.banner_temp);
		utils.configDefaultLoadFailedImage(R.drawable.banner_temp);
		utils.display(viewHolder.imgLogo, entity.getImg());
		return convertView;
	}

	private class ViewHolder {
		private TextView tvMoney, tvName, tvNum, tvFabric, tvSize, tvDate;
		private ImageView imgLogo;
	}

	public String getDate() {
		return date;
	}

	/**
	 * Takes effect on rows bound after the call. RepairOrderlistAdapter sets it before attaching
	 * this adapter, so the first binding already has the date.
	 */
	public void setDate(String date) {
		this.date = date;
	}
}
