package com.obraro.cotte.view.spinnerwheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 *wheel views [Adapter].
 *数据适配器, 定义每个item的view和item的总数
 */
public interface WheelViewAdapter {
	/**
	 * 获取wheel item
	 * @param index
	 *        	the item index
	 * @param cachedView
	 *        	the old view for reuse if possible
	 * @param parent
	 *        	the wheel parent
	 * @return the wheel item View.
	 */
	View getItem(int index, View cachedView, ViewGroup parent);

	/**
	 * 获取在wheel中item总数
	 * @return the items count
	 */
	int getItemsCount();

	/**
	 * 获取空item的视图
	 * @param cachedView
	 *        	the old view for reuse if possible
	 * @param parent
	 *        	the wheel parent
	 * @return the empty item View
	 */
	View getEmptyItem(View cachedView, ViewGroup parent);

	/**
	 * 注册数据改变的Observer
	 * @param observer
	 *        	the data set observer
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 取消Observer
	 * @param observer
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
