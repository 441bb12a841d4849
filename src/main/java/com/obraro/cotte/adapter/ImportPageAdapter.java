/*
 * Pages a caller-built list of ImageViews in a ViewPager, loading each page's picture from the
 * matching entry of the image address array. instantiateItem attaches the page's view to the
 * container and then returns that same view as the page key. That is why isViewFromObject compares
 * by identity and destroyItem just detaches the view.
 */
package com.obraro.cotte.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class ImportPageAdapter extends PagerAdapter {

	private List<ImageView> imgLst;
	private Context context;
	private BitmapUtils mBitmapUtil;
	/**
	 * Parallel to imgLst: entry i is the address shown in view i, so it must be at least as long
	 * as the view list.
	 */
	private String[] imgs;

	/**
	 * ImageView的适配器
	 */
	public ImportPageAdapter(Context ctx, List<ImageView> lst, String[] imgs) {
		imgLst = lst;
		context = ctx;
		mBitmapUtil = new BitmapUtils(ctx);
		this.imgs=imgs;
	}

	@Override
	public int getCount() {
		return imgLst.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {

		return arg0 == arg1;
	}



	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		// A view with no parent is added; one held by another parent is moved here; one already in
		// this container is left in place, avoiding a second add of the same child.
		if (imgLst.get(position).getParent() == null) {
			container.addView(imgLst.get(position));
		} else {
			if (imgLst.get(position).getParent() != container) {
				ViewGroup parent = (ViewGroup) imgLst.get(position).getParent();
				parent.removeView(imgLst.get(position));
				container.addView(imgLst.get(position));

			}
		}
		// The image is loaded on every instantiation, so a page that comes back into range is
		// filled again.
		mBitmapUtil.display(imgLst.get(position), imgs[position]);
		return imgLst.get(position);
	}


	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		// Only detaches the view; the list keeps it so instantiateItem can add it again later.
		container.removeView(imgLst.get(position));
	}

}
