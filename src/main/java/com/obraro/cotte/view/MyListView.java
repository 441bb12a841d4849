/*
 * ListView that measures its height against a very large AT_MOST limit instead of the parent's
 * spec, so it reports the height of all its rows and leaves scrolling to an enclosing scroll view.
 */
package com.obraro.cotte.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在ScrollView中使用的ListView：高度展开为全部条目的高度
 */
public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 fits within the size bits of a MeasureSpec, leaving the top two bits for
		// the mode.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
