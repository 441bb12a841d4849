package com.obraro.cotte.view.spinnerwheel.adapters;

import android.content.Context;

/**
 * 数字wheel适配器：minValue到maxValue（含），按format格式化（如"%02d"）
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public String getItemText(int index) {
		int value = minValue + index;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}
}
