/*
 * Full-screen image viewer built entirely in code: a black FrameLayout holds a ViewPager of
 * zoomable PhotoViews with a page counter drawn on top. The image URLs, start index and counter
 * visibility come from the launching Intent. Pages load through xUtils' BitmapUtils, and tapping
 * any photo finishes the activity.
 */
package com.obraro.cotte.photo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener;

/**
 * 全屏看图(可缩放、左右滑动), Intent参数: urls 图片地址, position 开始的位置, numable 是否显示页码(默认显示)
 */
public class TouchImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The urls extra must be present, because getCount and both counter updates call
		// urls.size() on it.
		final ArrayList<String> urls = getIntent().getStringArrayListExtra("urls");
		// This is the xUtils BitmapUtils imported above, not com.obraro.cotte.util.BitmapUtils.
		final BitmapUtils bitmapUtils = new BitmapUtils(this);
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		ViewPager pager = new ViewPager(this);
		final TextView tvNum = new TextView(this);
		tvNum.setTextColor(Color.WHITE);
		tvNum.setPadding(0, 0, 0, 40);
		// The counter is added after the pager, so the FrameLayout draws it over the images; its
		// 40 px bottom padding lifts it off the screen edge.
		root.addView(pager);
		root.addView(tvNum, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		if (!getIntent().getBooleanExtra("numable", true)) {
			tvNum.setVisibility(View.GONE);
		}
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the PhotoView itself as the page key, so an identity
				// comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				PhotoView photoView = new PhotoView(container.getContext());
				bitmapUtils.display(photoView, urls.get(position));
				// 点图片关闭
				photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
					@Override
					public void onPhotoTap(View view, float x, float y) {
						finish();
					}
				});
				container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return photoView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes a page view the ViewPager no longer keeps; if that page comes back, a
				// new PhotoView is built for it.
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tvNum.setText((position + 1) + "/" + urls.size());
			}
		});
		int position = getIntent().getIntExtra("position", 0);
		// onPageSelected does not fire when the start page is already current, as with position 0,
		// so the counter is set directly. For example, position 2 with 5 urls shows "3/5".
		pager.setCurrentItem(position);
		tvNum.setText((position + 1) + "/" + urls.size());
		setContentView(root);
	}
}
