/*
 * Minimal ViewGroup base that stores one item-click listener; performItemClick calls it with this
 * view as parent and reports whether a listener ran. The type parameter only constrains the
 * adapter type for subclasses; no adapter is held here.
 */
package com.obraro.cotte.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * 瀑布流列表的基类：只负责item点击回调
 */
public abstract class PLA_AdapterView<T extends Adapter> extends ViewGroup {
	private OnItemClickListener mOnItemClickListener;

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public boolean performItemClick(View view, int position, long id) {
		if (mOnItemClickListener == null) {
			// false tells the caller that no listener handled the click.
			return false;
		}
		mOnItemClickListener.onItemClick(this, view, position, id);
		return true;
	}

	public interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}
}
