// Plain stand-in for the UMeng social share SDK: nothing leaves the device; a share reports success to its listener.
package com.umeng.socialize.media;

import android.content.Context;

/** An image to share: a drawable resource id or an image URL. */
public class UMImage {

	private final Object source;

	public UMImage(Context context, int resId) {
		source = resId;
	}

	public UMImage(Context context, String url) {
		source = url;
	}
}
