/*
 * Converts dp values to pixels using the display density.
 */
package com.obraro.cotte.util;

import android.content.Context;

public class DipPixUtils {

	/**
	 * dp转成像素
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3dp at
		// density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
