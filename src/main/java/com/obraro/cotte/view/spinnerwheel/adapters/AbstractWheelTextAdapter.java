package com.obraro.cotte.view.spinnerwheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 文字wheel适配器的基类：每个item是一段文字，
 * 可用setItemResource/setItemTextResource指定item的布局和其中的TextView
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	protected Context context;
	private int itemResource;
	private int itemTextResource;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 获取某个item的文字
	 */
	public abstract String getItemText(int index);

	public void setItemResource(int itemResource) {
		this.itemResource = itemResource;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		View view = getView(cachedView, parent);
		getTextView(view).setText(getItemText(index));
		return view;
	}

	@Override
	public View getEmptyItem(View cachedView, ViewGroup parent) {
		View view = getView(cachedView, parent);
		getTextView(view).setText("");
		return view;
	}

	private View getView(View cachedView, ViewGroup parent) {
		if (cachedView != null) {
			return cachedView;
		}
		if (itemResource == 0) {
			TextView tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			return tv;
		}
		return LayoutInflater.from(context).inflate(itemResource, parent, false);
	}

	private TextView getTextView(View view) {
		return (TextView) (itemTextResource == 0 ? view : view.findViewById(itemTextResource));
	}

	// item内容创建后不再变化，没有需要通知的observer
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
