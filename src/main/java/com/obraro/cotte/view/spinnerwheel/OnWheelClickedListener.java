package com.obraro.cotte.view.spinnerwheel;

/**
 * wheel 单击点击listener
 */
public interface OnWheelClickedListener {
	/**
	 * 回调方法， 单击wheel时，将被调用
	 * @param wheel
	 *        	被点击的wheel
	 * @param itemIndex
	 *        	单击点的该wheel的item index
	 */
	void onItemClicked(AbstractWheel wheel, int itemIndex);
}
