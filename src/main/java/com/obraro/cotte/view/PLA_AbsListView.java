/*
 * Instead of scrollTo, the view keeps its own scrollOffset, clamped to 0..contentHeight - height,
 * and lays each child at itemTop - scrollOffset. Drags arrive through onInterceptTouchEvent and
 * onTouchEvent and move the offset by the finger's movement. A release faster than the minimum
 * fling velocity starts an OverScroller, which computeScroll drains frame by frame. Scroll state
 * moves between IDLE, TOUCH_SCROLL and FLING with repeated states suppressed, and onScroll fires
 * only when the offset actually changes.
 */
package com.obraro.cotte.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * 瀑布流列表：adapter的全部item都作为子View，子类在onMeasure中算出每个item在内容中的位置
 * （itemLeft/itemTop）和内容高度contentHeight；这里负责按滚动距离摆放item、拖动/惯性滚动、
 * 滚动与点击回调。子View的坐标是相对本View的可见坐标。
 */
public abstract class PLA_AbsListView extends PLA_AdapterView<ListAdapter> {
	protected ListAdapter mAdapter;
	/**
	 * Indexed by child position and filled by the subclass in onMeasure, in content coordinates.
	 */
	protected int[] itemLeft = new int[0];
	protected int[] itemTop = new int[0];
	/**
	 * Total content height including padding; it sets the lower limit of scrolling.
	 */
	protected int contentHeight;
	/**
	 * Pixels of content scrolled past the top; 0 shows the top of the content.
	 */
	private int scrollOffset;
	/**
	 * The view type of each current child, kept so the next rebuild can decide whether an old view
	 * may be handed back.
	 */
	private int[] childTypes = new int[0];

	private OnScrollListener mOnScrollListener;
	private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
	private OverScroller scroller;
	private VelocityTracker velocityTracker;
	/**
	 * touchSlop is the movement needed before a drag starts; minFling is in pixels per second.
	 */
	private int touchSlop, minFling;
	private float downY, lastY;
	/**
	 * Shared by onInterceptTouchEvent and onTouchEvent.
	 */
	private boolean dragging;

	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillChildren();
		}

		@Override
		public void onInvalidated() {
			fillChildren();
		}
	};

	public PLA_AbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new OverScroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFling = vc.getScaledMinimumFlingVelocity();
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// Children are removed before fillChildren, so the new adapter gets no convertViews;
		// scrolling resets to the top.
		removeAllViewsInLayout();
		scrollOffset = 0;
		fillChildren();
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	public int getCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	/**
	 * 按位置把原来的item作为convertView交回adapter，重建全部子View
	 */
	private void fillChildren() {
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		// Views are collected before removal so they can be offered as convertView, and they have
		// no parent when the adapter returns them.
		removeAllViewsInLayout();
		int[] oldTypes = childTypes;
		childTypes = new int[getCount()];
		for (int i = 0; i < getCount(); i++) {
			childTypes[i] = mAdapter.getItemViewType(i);
			// Reuse requires the same position and the same non-negative view type; a negative
			// type never reuses.
			boolean reuse = i < old.length && i < oldTypes.length && childTypes[i] >= 0 && oldTypes[i] == childTypes[i];
			View child = mAdapter.getView(i, reuse ? old[i] : null, this);
			LayoutParams lp = child.getLayoutParams();
			// Falls back to MATCH_PARENT by WRAP_CONTENT params. addViewInLayout skips a layout
			// request per child, and one requestLayout follows the loop.
			addViewInLayout(child, -1, lp != null ? lp : new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT), true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Clamped here because the content or the view height may have shrunk: contentHeight 1000,
		// height 400 and offset 800 give 600. Content shorter than the view gives max(0, negative)
		// = 0.
		scrollOffset = Math.max(0, Math.min(scrollOffset, contentHeight - getHeight()));
		layoutItems();
	}

	private void layoutItems() {
		// Also bounded by itemTop.length, because after fillChildren the children can outnumber
		// the positions until the next measure.
		for (int i = 0; i < getChildCount() && i < itemTop.length; i++) {
			View child = getChildAt(i);
			int top = itemTop[i] - scrollOffset;
			child.layout(itemLeft[i], top, itemLeft[i] + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}

	private void scrollContentTo(int offset) {
		// Same clamp as onLayout; an unchanged offset returns early, skipping relayout and
		// callbacks.
		offset = Math.max(0, Math.min(offset, contentHeight - getHeight()));
		if (offset == scrollOffset) {
			return;
		}
		scrollOffset = offset;
		layoutItems();
		invalidate();
		if (mOnScrollListener != null) {
			int first = getFirstVisiblePosition();
			// The visible count is last - first + 1; with nothing visible, first 0 and last -1
			// give 0.
			mOnScrollListener.onScroll(this, first, getLastVisiblePosition() - first + 1, getCount());
		}
	}

	private boolean isVisible(View child) {
		// Partly visible children count; the bounds are relative to this view because layoutItems
		// subtracts the offset.
		return child.getBottom() > 0 && child.getTop() < getHeight();
	}

	public int getFirstVisiblePosition() {
		for (int i = 0; i < getChildCount(); i++) {
			if (isVisible(getChildAt(i))) {
				return i;
			}
		}
		return 0;
	}

	public int getLastVisiblePosition() {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			if (isVisible(getChildAt(i))) {
				return i;
			}
		}
		return -1;
	}

	private void reportScrollState(int state) {
		if (state != scrollState) {
			scrollState = state;
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChanged(this, state);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = ev.getY();
			// A down during a fling is intercepted at once, so the touch stops the fling and
			// continues as a drag instead of reaching a child.
			dragging = !scroller.isFinished();
			scroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Only vertical movement beyond the slop takes events away from the children.
			if (Math.abs(ev.getY() - downY) > touchSlop) {
				dragging = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		// Returning true sends the rest of the gesture to onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The tracker is created lazily and released on UP or CANCEL.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = y;
			scroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(y - downY) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				// Keeps ancestors, such as a surrounding scroll view, from taking over in the
				// middle of a drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				reportScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
				// A finger moving up 20 px (lastY - y = 20) raises the offset by 20, revealing
				// content further down.
				scrollContentTo(scrollOffset + (int) (lastY - y));
				lastY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000);
				// Negated so that an upward flick becomes a positive offset velocity.
				int velocity = (int) -velocityTracker.getYVelocity();
				if (Math.abs(velocity) > minFling) {
					// The fling is bounded between 0 and the maximum scroll offset.
					scroller.fling(0, scrollOffset, 0, velocity, 0, 0, 0, Math.max(0, contentHeight - getHeight()));
					reportScrollState(OnScrollListener.SCROLL_STATE_FLING);
					postInvalidateOnAnimation();
				}
			} else {
				// With no drag this is a tap: children are hit-tested in view coordinates and only
				// the first hit is reported.
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (ev.getX() >= child.getLeft() && ev.getX() < child.getRight() && y >= child.getTop()
							&& y < child.getBottom()) {
						performItemClick(child, i, mAdapter.getItemId(i));
						break;
					}
				}
			}
			// 没有惯性滚动时，下面把状态置回IDLE
		case MotionEvent.ACTION_CANCEL:
			// Reached by UP falling through as well as by CANCEL. A fling started above leaves the
			// state at FLING, and computeScroll ends it later.
			dragging = false;
			velocityTracker.recycle();
			velocityTracker = null;
			if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				reportScrollState(OnScrollListener.SCROLL_STATE_IDLE);
			}
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// Applies the scroller's current position, then keeps requesting frames until the
			// scroller finishes.
			scrollContentTo(scroller.getCurrY());
			postInvalidateOnAnimation();
		} else if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
			// The scroller has finished, so an active fling is reported as IDLE.
			reportScrollState(OnScrollListener.SCROLL_STATE_IDLE);
		}
	}

	public interface OnScrollListener {
		int SCROLL_STATE_IDLE = 0;
		int SCROLL_STATE_TOUCH_SCROLL = 1;
		int SCROLL_STATE_FLING = 2;

		void onScrollStateChanged(PLA_AbsListView view, int scrollState);

		void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}
}
