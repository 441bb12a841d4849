package com.obraro.cotte.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形图片（头像）
 */
public class RoundImage2View extends RoundImageView {

	public RoundImage2View(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
