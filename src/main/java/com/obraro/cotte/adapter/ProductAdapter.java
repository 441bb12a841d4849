/*
 * Binds ProductModel entries to product cards showing a thumbnail, a name cut to eight characters,
 * the price, an optional source user, the description and a selection mark. The selection mode set
 * through setchecked, together with each item's isIsdelete flag, decides whether the mark is
 * shown, hidden while keeping its space, or removed. Images load through one shared BitmapUtils. A
 * load callback resizes the image view from the bitmap's aspect ratio and the screen width given
 * at construction.
 */
package com.obraro.cotte.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obraro.cotte.R;
import com.obraro.cotte.model.ProductModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.UtilsLog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.List;

public class ProductAdapter extends BaseAdapter implements AliTailorClientConstants {

	private Context mContext;
	private LayoutInflater inflater;

	private List<ProductModel> mItems;
	private BitmapUtils utils;
	long startTime = 0;
	private int screenw;
	/**
	 * Selection mode flag; it only affects rows bound after it is set.
	 */
	private boolean ischecked;

	public ProductAdapter(Context c, List<ProductModel> mItems, int screenw) {
		this.mItems = mItems;
		this.screenw = screenw;
		this.mContext = c;
		utils = new BitmapUtils(mContext, IMAGE_CACHE);
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public ProductModel getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setchecked(boolean ischecked) {
		this.ischecked = ischecked;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		startTime = System.nanoTime();
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.productitem, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		String title = mItems.get(position).getWork_name();
		// Titles longer than eight characters become the first eight plus "...". A ten-character
		// title ABCDEFGHIJ shows as ABCDEFGH..., while an eight-character title is kept whole.
		if (title.length() > 8) {
			title = title.substring(0, 8) + "...";
		}
		vh.title.setText(title);
		vh.price.setText("￥" + mItems.get(position).getPrice());

		// The source line appears only when the item has an x_user; otherwise it is GONE and takes
		// no space. Both branches are needed because recycled cards keep their last visibility.
		if (mItems.get(position).getX_user() != null) {
			vh.source.setVisibility(View.VISIBLE);
			vh.source.setText("来源：" + mItems.get(position).getX_user().getUser_name());
		} else {
			vh.source.setVisibility(View.GONE);
		}

		UtilsLog.i("berton", mItems.get(position).getPrice());
		vh.content.setText(mItems.get(position).getDescription());
		// In selection mode, items with isIsdelete set show the productselect mark, and the others
		// get INVISIBLE so the card layout stays aligned. Outside selection mode the mark is GONE.
		if (ischecked && mItems.get(position).isIsdelete()) {
			vh.isselected.setVisibility(View.VISIBLE);
			vh.isselected.setImageResource(R.drawable.productselect);
		} else if (ischecked && !mItems.get(position).isIsdelete()) {
			vh.isselected.setVisibility(View.INVISIBLE);
		} else {
			vh.isselected.setVisibility(View.GONE);
		}

		// The holder is copied to a final local so the anonymous load callback can reach it.
		final ViewHolder v = vh;
		utils.configDefaultLoadingImage(R.drawable.banner_temp);
		utils.configDefaultLoadFailedImage(R.drawable.banner_temp);
		utils.display(vh.titlephoto, mItems.get(position).getImg_url(), new BitmapLoadCallBack<View>() {

			@Override
			public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
										BitmapLoadFrom from) {
				int w = bitmap.getWidth();
				int h = bitmap.getHeight();
				// The height keeps the bitmap's aspect ratio against half the screen width, using
				// integer math. With screenw 1080 and a 400x600 bitmap, 540*600/400 gives 810, and
				// the view is then given width screenw and height 810.
				int height = (screenw / 2) * h / w;
				RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(screenw, height);
				v.titlephoto.setLayoutParams(l);
				v.titlephoto.setImageBitmap(bitmap);
			}

			@Override
			public void onLoadFailed(View container, String uri, Drawable drawable) {

			}
		});

		return convertView;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView titlephoto, isselected;
		TextView title, price, source, content;

		public ViewHolder(View convertView) {
			super(convertView);
			title = (TextView) convertView.findViewById(R.id.title);
			titlephoto = (ImageView) convertView.findViewById(R.id.titlephoto);
			price = (TextView) convertView.findViewById(R.id.price);
			source = (TextView) convertView.findViewById(R.id.source);
			content = (TextView) convertView.findViewById(R.id.dis);
			isselected = (ImageView) convertView.findViewById(R.id.select);
		}
	}
}
