/*
 * Two-column placement for PLA_AbsListView. onMeasure measures every child at half the inner
 * width, assigns each to the currently shorter column, and records each child's position in
 * itemLeft/itemTop along with the total contentHeight; the parent uses these for layout and
 * scrolling.
 */
package com.obraro.cotte.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 两列瀑布流：每个item放在当前较短的一列下面
 */
public class MultiColumnListView extends PLA_AbsListView {
	public MultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// An odd leftover pixel is dropped: an inner width of 721 gives two columns of 360.
		int columnWidth = (width - getPaddingLeft() - getPaddingRight()) / 2;
		int[] bottoms = new int[2];
		int count = getChildCount();
		itemLeft = new int[count];
		itemTop = new int[count];
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			int h = child.getLayoutParams().height;
			// A fixed layout height is used exactly; MATCH_PARENT or WRAP_CONTENT (negative
			// values) is measured unbounded, so the content decides the height.
			child.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
					h >= 0 ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
							: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// Ties go to the left column, so the first item goes left and the second goes right.
			int col = bottoms[1] < bottoms[0] ? 1 : 0;
			itemLeft[i] = getPaddingLeft() + col * columnWidth;
			itemTop[i] = getPaddingTop() + bottoms[col];
			bottoms[col] += child.getMeasuredHeight();
		}
		contentHeight = getPaddingTop() + Math.max(bottoms[0], bottoms[1]) + getPaddingBottom();
		// With an unspecified height the view takes the full content height; otherwise it takes
		// the given size and scrolling covers the rest.
		setMeasuredDimension(width, MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
				? contentHeight : MeasureSpec.getSize(heightMeasureSpec));
	}
}
