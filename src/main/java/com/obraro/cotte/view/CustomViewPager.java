/*
 * Plain ViewPager with only the XML inflation constructor and no added behavior.
 */
package com.obraro.cotte.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 布局中使用的ViewPager
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
