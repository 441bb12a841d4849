/*
 * Presents PatternModel items as cells. Each cell loads its image through one shared BitmapUtils,
 * shows the name and price, and renders the click count with only the number highlighted. getView
 * binds the cell, and getClickableSpan builds the styled count. The holder extends
 * RecyclerView.ViewHolder only to look up the four child views once per inflated cell.
 */
package com.obraro.cotte.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obraro.cotte.R;
import com.obraro.cotte.model.PatternModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class PatternAdapter extends BaseAdapter implements AliTailorClientConstants {
	private Context mContext;
	LayoutInflater inflater;
	private List<PatternModel> mItems;
	private BitmapUtils utils;

	public PatternAdapter(Context c, List<PatternModel> mItems) {
		this.mItems = mItems;
		this.mContext = c;
		utils = new BitmapUtils(mContext, IMAGE_CACHE);
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// mItems must be non-null, since its size is read directly.
		return mItems.size();
	}

	@Override
	public PatternModel getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.patternitem, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// The placeholder and failure images are set on the shared BitmapUtils before every
		// display call, so both the loading and failed states show banner_temp.
		utils.configDefaultLoadingImage(R.drawable.banner_temp);
		utils.configDefaultLoadFailedImage(R.drawable.banner_temp);
		utils.display(vh.imageview, mItems.get(position).getV_image());
		vh.desc.setText(mItems.get(position).getV_name());
		vh.price.setText("￥" + mItems.get(position).getV_price());
		vh.renqi.setTextColor(mContext.getResources().getColor(R.color.black));
		vh.renqi.setText(getClickableSpan(mItems.get(position).getV_clicknum()));
		return convertView;
	}

	/**
	 * Builds label text in which only the digits take the green1 color. For 125 the string is the
	 * three-character prefix plus "125", six characters long, so the span runs from index 3 to 6
	 * and covers exactly the number.
	 */
	private SpannableString getClickableSpan(int number) {
		String str = "人气 " + number;
		SpannableString spanableInfo = new SpannableString(str);
		// Index 3 is the length of the prefix: two label characters and a space.
		int start = 3;
		int end = start + (number + "").length();
		spanableInfo.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.green1)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanableInfo;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView imageview;
		public TextView desc;
		public TextView price;
		public TextView renqi;

		public ViewHolder(View itemView) {
			super(itemView);
			imageview = (ImageView) itemView.findViewById(R.id.myimg);
			desc = (TextView) itemView.findViewById(R.id.desc);
			price = (TextView) itemView.findViewById(R.id.price);
			renqi = (TextView) itemView.findViewById(R.id.renqi);
		}
	}
}
