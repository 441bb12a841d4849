/*
 * onMeasure and onLayout run the same wrapping walk, so they must stay in step or children end up
 * outside the measured size. Children are measured with this view's specs, ignoring margins, and
 * are placed from the top-left corner with no padding. GONE children are skipped in both passes.
 */
package com.obraro.cotte.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子View从左到右排列，一行放不下时换行
 */
public class MyViewGroup extends ViewGroup {

	public MyViewGroup(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
		int x = 0, y = 0, lineHeight = 0, width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int cw = child.getMeasuredWidth();
			// The x > 0 test puts a child wider than the row on a line of its own instead of
			// producing an empty line first.
			if (x > 0 && x + cw > maxWidth) {
				x = 0;
				y += lineHeight;
				lineHeight = 0;
			}
			x += cw;
			width = Math.max(width, x);
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		// An unbounded width reports the widest line; any other mode reports the full available
		// width.
		int w = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? width : maxWidth;
		// Height is the last line's y plus its tallest child, fitted to the spec by resolveSize.
		setMeasuredDimension(w, resolveSize(y + lineHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxWidth = r - l;
		int x = 0, y = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			if (x > 0 && x + cw > maxWidth) {
				x = 0;
				y += lineHeight;
				lineHeight = 0;
			}
			// With width 100 and children 60, 50 and 30 wide: the first sits at x 0, the second
			// wraps to x 0 on the next line, and the third fits after it at x 50.
			child.layout(x, y, x + cw, y + ch);
			x += cw;
			lineHeight = Math.max(lineHeight, ch);
		}
	}
}
