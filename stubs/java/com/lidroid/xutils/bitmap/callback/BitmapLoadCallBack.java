/* Replacement for xUtils 2 (com.lidroid.xutils), written for this app's calls only. */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/** Called on the main thread when BitmapUtils.display finishes; the callback shows the result itself. */
public abstract class BitmapLoadCallBack<T extends View> {
	public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from);

	public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
