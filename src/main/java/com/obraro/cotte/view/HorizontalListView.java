/*
 * Every adapter item is a real child of one horizontal LinearLayout inside the scroll view; there
 * is no recycling beyond handing old children back by position. The row is rebuilt through
 * fillViews by setAdapter, by adapter notifications via mObserver, and by a global layout pass
 * that finds a mismatch in child count. Taps are hit-tested by a GestureDetector against child
 * bounds in container coordinates. Scrolling is reported to MyOnScrollListener as a horizontal
 * offset.
 */
package com.obraro.cotte.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向列表：adapter的每个item从左到右排成一行，可横向滑动。
 * 数据变化时（或布局后item数目与adapter不符时）按位置把原来的item作为convertView交回adapter。
 * 点击未被item自身处理时回调OnItemClickListener（parent参数为null）。
 */
public class HorizontalListView extends HorizontalScrollView {
	/**
	 * The scroll view's single child; all item views live here.
	 */
	private LinearLayout mContainer;
	private ListAdapter mAdapter;
	private AdapterView.OnItemClickListener mOnItemClickListener;
	private MyOnScrollListener mOnScrollListener;
	private GestureDetector mGestureDetector;

	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}

		@Override
		public void onInvalidated() {
			fillViews();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mContainer = new LinearLayout(context);
		// Wrap-content width lets the row grow wider than the screen so that it can scroll; its
		// height fills this view.
		addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		// 与AdapterView一样，每次布局后按adapter当前的item排列（未通知数据变化时也一样）
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Compares counts only, so items whose content changes while the count stays the
				// same are not refreshed here.
				if (mAdapter != null && mContainer.getChildCount() != mAdapter.getCount()) {
					fillViews();
				}
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Adds the scroll offset to turn the touch x into container coordinates, where
				// child bounds live. For example, a tap at 50 with scrollX 300 hits the child
				// spanning 300 to 400.
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; i < mContainer.getChildCount(); i++) {
					View child = mContainer.getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						if (mOnItemClickListener != null) {
							mOnItemClickListener.onItemClick(null, child, i, mAdapter.getItemId(i));
						}
						// Returns true on any hit, even with no listener; a tap in the empty space
						// past the last item returns false.
						return true;
					}
				}
				return false;
			}
		});
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// Detaches from the previous adapter so that its notifications no longer rebuild this
			// row.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// Clearing first means the new adapter is offered no old views as convertView.
		mContainer.removeAllViews();
		fillViews();
	}

	private void fillViews() {
		List<View> old = new ArrayList<View>();
		for (int i = 0; i < mContainer.getChildCount(); i++) {
			old.add(mContainer.getChildAt(i));
		}
		// The old views are detached before getView runs, so a returned convertView has no parent
		// and addView accepts it.
		mContainer.removeAllViews();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// Reuse goes by position only: item i is offered old child i whatever its view type.
			mContainer.addView(mAdapter.getView(i, i < old.size() ? old.get(i) : null, mContainer));
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void setOnScrollListener(MyOnScrollListener listener) {
		mOnScrollListener = listener;
	}

	/**
	 * 最后一个（部分）可见item的位置
	 */
	public int getLastVisiblePosition() {
		// Right edge of the visible area, in container coordinates.
		int right = getScrollX() + getWidth();
		int last = -1;
		for (int i = 0; i < mContainer.getChildCount(); i++) {
			// A partly visible item counts; with no items the result stays -1.
			if (mContainer.getChildAt(i).getLeft() < right) {
				last = i;
			}
		}
		return last;
	}

	/**
	 * 滚动到让position对应的item位于最左边
	 */
	public void setSelection(int position) {
		if (position >= 0 && position < mContainer.getChildCount()) {
			// The scroll is animated; near the end of the row, the scroll view's clamping can stop
			// the item short of the left edge.
			smoothScrollTo(mContainer.getChildAt(position).getLeft(), 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The detector sees every event without consuming it, so dragging is still handled by
		// super.
		mGestureDetector.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollListener != null) {
			// Only the new horizontal offset is passed on.
			mOnScrollListener.onscroll(l);
		}
	}
}
