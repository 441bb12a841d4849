/*
 * Touch listener that watches vertical drags and reports them through two abstract callbacks,
 * without consuming events.
 */
package com.obraro.cotte.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 检测手指上下滑动
 */
public abstract class ScrollDetector implements View.OnTouchListener {
	private GestureDetector gestureDetector;

	public ScrollDetector(Context context) {
		// GestureDetector(Context, listener) creates a Handler, so construct this on a thread with
		// a Looper, normally the UI thread.
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the previous Y minus the current Y, so a positive value means the
				// finger moved up. onScroll fires many times during one drag, so the callbacks
				// repeat.
				if (distanceY > 0) {
					onScrollUp();
				} else if (distanceY < 0) {
					onScrollDown();
				}
				return false;
			}
		});
	}

	/** 手指向上滑 */
	public abstract void onScrollUp();

	/** 手指向下滑 */
	public abstract void onScrollDown();

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 只检测, 不消费触摸事件
		gestureDetector.onTouchEvent(event);
		// Returning false lets the view handle the touch as well. The detector only sees later
		// move events if something in the view accepts the down event.
		return false;
	}
}
