/*
 * Reads a Scroller's current fling velocity through a static call marked for Ice Cream Sandwich,
 * the API level that provides getCurrVelocity.
 */
package com.obraro.cotte.view;

import android.annotation.TargetApi;
import android.os.Build;
import android.widget.Scroller;

class ScrollerCompatIcs {

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static float getCurrVelocity(Scroller scroller) {
		return scroller.getCurrVelocity();
	}

}
