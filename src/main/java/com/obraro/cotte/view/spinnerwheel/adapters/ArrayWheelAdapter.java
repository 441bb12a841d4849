package com.obraro.cotte.view.spinnerwheel.adapters;

import android.content.Context;

/**
 * 数组wheel适配器
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public String getItemText(int index) {
		return items[index].toString();
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}
}
