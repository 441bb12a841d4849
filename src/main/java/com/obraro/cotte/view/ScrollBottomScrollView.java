/*
 * A ScrollView that sorts every scroll change into one of three cases (bottom reached, top
 * reached, or in between) and calls a separate listener for each case. istop records whether the
 * latest change landed at the top. Each case calls its listener directly, so all three listeners
 * must be set before the view can scroll.
 */
package com.obraro.cotte.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollBottomScrollView extends ScrollView {
	private ScrollTopListener scrollTopListener;
	private ScrollBottomListener scrollBottomListener;
	private ScrollListener scrollListener;
	public boolean istop = false;

	public interface ScrollTopListener {
		public void scrollTop();
	}

	public interface ScrollBottomListener {
		public void scrollBottom();
	}
	
	public interface ScrollListener {
		public void scroll();
	}

	public ScrollBottomScrollView(Context context) {
		super(context);
	}

	public ScrollBottomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollBottomScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
	
		// Bottom is tested first: visible height plus offset reaching the content range. For
		// example, height 800, range 2000 and t 1200 give 2000 ≥ 2000, so this counts as bottom.
		// When the content fits inside the view, t is 0 and the bottom case wins, and istop keeps
		// its previous value.
		if (this.getHeight() + t >= computeVerticalScrollRange()) {
			scrollBottomListener.scrollBottom();
		}else if(t == 0){
			istop = true;
			scrollTopListener.scrollTop();
		}else{
			istop = false;
			scrollListener.scroll();
		}
	}

	public void setScrollBottomListener(
			ScrollBottomListener scrollBottomListener) {
		this.scrollBottomListener = scrollBottomListener;
	}
	
	public void setScrollTopListener(
			ScrollTopListener scrollTopListener) {
		this.scrollTopListener = scrollTopListener;
	}
	
	public void setScrollListener(
			ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}
}
