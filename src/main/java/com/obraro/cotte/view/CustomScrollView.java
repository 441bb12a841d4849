/*
 * ScrollView that forwards each scroll change to one optional listener and carries a touch flag
 * that it never updates itself.
 */
package com.obraro.cotte.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动的ScrollView，并记录手指是否正触摸着它（由调用方setTouch维护）
 */
public class CustomScrollView extends ScrollView {
	private ScrollViewListener scrollViewListener;
	/**
	 * Changed only through setTouch, and read only through isTouch.
	 */
	private boolean touch;

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	public boolean isTouch() {
		return touch;
	}

	public void setTouch(boolean touch) {
		this.touch = touch;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// Calls super first, so the scroll state is updated before the listener runs.
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}

	public interface ScrollViewListener {
		void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy);
	}
}
