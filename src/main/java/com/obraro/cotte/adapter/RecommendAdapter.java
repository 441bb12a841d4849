/*
 * Shows Recommendmodel items as cells with an image and a title shortened to eight characters,
 * reusing views through a ViewHolder kept in each view's tag.
 */
package com.obraro.cotte.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obraro.cotte.R;
import com.obraro.cotte.model.Recommendmodel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class RecommendAdapter extends BaseAdapter implements AliTailorClientConstants {

	private Context mContext;
	LayoutInflater inflater;

	private List<Recommendmodel> mItems;

	public RecommendAdapter(Context c, List<Recommendmodel> mItems) {
		this.mItems = mItems;
		this.mContext = c;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Reads mItems directly, so the list passed in must not be null.
		return mItems.size();
	}

	@Override
	public Recommendmodel getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder v = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.recommenditem, null);
			v = new ViewHolder(convertView);
			convertView.setTag(v);
		} else {
			v = (ViewHolder) convertView.getTag();
		}

		// A new BitmapUtils with the IMAGE_CACHE setting is built on every bind, with vertialbg as
		// both the loading and the failure placeholder.
		BitmapUtils utils = new BitmapUtils(mContext, IMAGE_CACHE);
		utils.configDefaultLoadingImage(R.drawable.vertialbg);
		utils.configDefaultLoadFailedImage(R.drawable.vertialbg);
		utils.display(v.icon, mItems.get(position).getImg());
		String title = mItems.get(position).getTitle();
		// A twelve-character title keeps its first eight characters and gains "...", while titles
		// of eight or fewer characters are shown whole. getTitle must not return null, since its
		// length is read.
		if (title.length() > 8) {
			title = title.substring(0, 8) + "...";
		}
		v.title.setText(title);

		return convertView;
	}
	public static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView icon;
		TextView title;
		public ViewHolder(View convertView) {
			super(convertView);
			icon = (ImageView) convertView.findViewById(R.id.myimg);
			title = (TextView) convertView.findViewById(R.id.title);
		}
	}

}
