/*
 * Keeps a row of text tabs in step with a ViewPager. notifyDataSetChanged rebuilds the tabs from
 * the adapter's page titles, a tab click moves the pager, and the pager's onPageSelected calls
 * setCurrentItem, which highlights the tab and scrolls it to the centre. Pager callbacks are also
 * forwarded to an optional listener. setViewPager must come before notifyDataSetChanged or
 * setCurrentItem, as both read mViewPager.
 */
package com.obraro.cotte.indicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标签页指示器：按ViewPager adapter的getPageTitle生成一排标签，点击标签切换页面，
 * 当前页标签不透明、其余半透明；再次点击当前标签时回调OnTabReselectedListener
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {
	private LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private OnTabReselectedListener mTabReselectedListener;
	private int mSelectedTabIndex;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// fillViewport stretches the tab row to the full width when its tabs are narrower than the
		// view, so the weight of 1 on each tab spreads them evenly.
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnTabReselectedListener(OnTabReselectedListener listener) {
		mTabReselectedListener = listener;
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Binding the same pager again returns early, so the listener is not registered twice.
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = view;
		view.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void notifyDataSetChanged() {
		// Old tabs are cleared first so repeated calls do not pile up duplicates.
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		int count = adapter.getCount();
		// Horizontal tab padding of 12dp converted to pixels.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			// The click listener captures this final copy of the loop index.
			final int index = i;
			TextView tab = new TextView(getContext());
			CharSequence title = adapter.getPageTitle(i);
			// A null title becomes an empty tab label instead of failing.
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(pad, 0, pad, 0);
			tab.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Read before the pager moves, so a click on the tab that is already current
					// can be reported as a reselect.
					int oldSelected = mViewPager.getCurrentItem();
					mViewPager.setCurrentItem(index);
					if (oldSelected == index && mTabReselectedListener != null) {
						mTabReselectedListener.onTabReselected(index);
					}
				}
			});
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT, 1));
		}
		// Clamps a stale selection after the page count shrinks, e.g. index 4 with 3 pages becomes
		// 2.
		if (mSelectedTabIndex >= count) {
			mSelectedTabIndex = count - 1;
		}
		// With no pages no tab is selected.
		if (count > 0) {
			setCurrentItem(mSelectedTabIndex);
		}
		requestLayout();
	}

	@Override
	public void setCurrentItem(int item) {
		mSelectedTabIndex = item;
		mViewPager.setCurrentItem(item);
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			View tab = mTabLayout.getChildAt(i);
			tab.setSelected(i == item);
			// Unselected tabs are drawn at 60 percent opacity.
			tab.setAlpha(i == item ? 1f : 0.6f);
			if (i == item) {
				// Centres the tab: left 400, width 100 and view width 300 scroll to 400 - (300 -
				// 100) / 2 = 300.
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Swipes go through setCurrentItem as clicks do, so the highlight and scroll match either
		// way.
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	public interface OnTabReselectedListener {
		void onTabReselected(int position);
	}
}
