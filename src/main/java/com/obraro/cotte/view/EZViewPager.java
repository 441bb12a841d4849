/*
 * Is a ViewPager whose paging can be switched off for every instance through one static flag.
 * While the flag is off, interception and touch handling both return false, so the pager neither
 * swipes nor consumes touches. YScrollDetector reports a scroll as accepted when its horizontal
 * distance is at least its vertical distance.
 */
package com.obraro.cotte.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class EZViewPager extends ViewPager {
	/**
	 * Static, so toggling it on one pager affects all pagers of this class at once.
	 */
	protected static boolean enabled = true;
	private GestureDetector mGestureDetector;


	public EZViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EZViewPager(Context context) {
		super(context);
		this.mGestureDetector = new GestureDetector(new YScrollDetector());
	}

	public static boolean isPagingEnabled() {
		return enabled;
	}

	public static void setPagingEnabled(boolean pagingEnabled) {
		enabled = pagingEnabled;
	}

	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean result;
		// Returning false here lets child views keep receiving the touches the pager would
		// otherwise take.
		if (!enabled){
			result = false;
		}else{
			result = super.onInterceptTouchEvent(event);
		}
		return result;
	}

	public boolean onTouchEvent(MotionEvent event) {
		boolean result;
		if (!enabled){
			result = false;
		}else{
			result = super.onTouchEvent(event);
		}
		return result;
	}

	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		YScrollDetector() {
		}


		public boolean onScroll(MotionEvent e1,
								MotionEvent e2, float distanceX, float distanceY) {
			// Equal distances count as horizontal, so a scroll of 5 by 5 returns true.
			return Math.abs(distanceX) >= Math.abs(distanceY);
		}
	}
}
