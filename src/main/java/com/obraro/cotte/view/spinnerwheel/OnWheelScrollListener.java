package com.obraro.cotte.view.spinnerwheel;

/**
 * Callback pair fired at the start and at the end of a wheel scroll.
 */
public interface OnWheelScrollListener {
	/**
	 * 回调方法，在滚动开始时被调用
	 * @param wheel
	 *        	滚动的wheel
	 */
	void onScrollingStarted(AbstractWheel wheel);
	
	/**
	 *  在滚动结束时被调用.
	 * @param wheel
	 *        	滚动的wheel
	 */
	void onScrollingFinished(AbstractWheel wheel);
}
