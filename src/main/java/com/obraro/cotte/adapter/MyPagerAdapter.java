package com.obraro.cotte.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager适配器：每页是setViews给出的一个固定View，页标题取自setTitles
 */
public class MyPagerAdapter extends PagerAdapter {
	private List<? extends View> mViews = new ArrayList<View>();
	private String[] mTitles;

	public void setTitles(String[] titles) {
		mTitles = titles;
	}

	/**
	 * 列表按引用保存，改变后需调用notifyDataSetChanged
	 */
	public void setViews(List<? extends View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mViews.get(position));
		return mViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTitles == null ? null : mTitles[position];
	}
}
