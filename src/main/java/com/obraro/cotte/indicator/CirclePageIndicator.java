/*
 * Draws one dot per adapter page and follows a ViewPager. setViewPager registers this view as the
 * pager's page listener, onPageSelected records the new page and invalidates, and onDraw paints
 * the dots. Each pager callback is also forwarded to the optional listener set by
 * setOnPageChangeListener. The measured height is fitted to the dot size.
 */
package com.obraro.cotte.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点页面指示器：每页一个圆点，水平居中排列，当前页为白色实心，其余半透明
 */
public class CirclePageIndicator extends View implements PageIndicator {
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	private float mRadius;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Radius is 3dp in pixels; for example, density 2 gives 6px.
		mRadius = 3 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(
				(int) (2 * mRadius) + getPaddingTop() + getPaddingBottom() + 1, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return;
		}
		int count = mViewPager.getAdapter().getCount();
		float gap = 3 * mRadius;
		// Dot centres are 3 radii apart and the row is centred: width 300, radius 6 and 3 pages
		// give a gap of 18, x = (300 - 36) / 2 = 132, and dots at 132, 150 and 168.
		float x = (getWidth() - (count - 1) * gap) / 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			mPaint.setColor(i == mCurrentPage ? 0xffffffff : 0x80ffffff);
			canvas.drawCircle(x + i * gap, y, mRadius, mPaint);
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Detaching from the previous pager keeps it from still moving this indicator.
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = view;
		view.addOnPageChangeListener(this);
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		// mViewPager is dereferenced, so setViewPager must be called first.
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		// onDraw recounts pages from the adapter, so invalidating is enough to pick up a new
		// count.
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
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
}
