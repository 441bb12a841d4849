package com.obraro.cotte.view.spinnerwheel;

/**
 * Callback fired when a wheel's value changes, receiving both the previous and the new value.
 */
public interface OnWheelChangedListener {
	/**
	 * 回调方法，被调用时，wheel发生改变
	 * @param wheel
	 *        	发生改变的wheel
	 * @param oldValue
	 *        	旧的值
	 * @param newValue
	 *        	新的值
	 */
	void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
