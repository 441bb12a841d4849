/*
 * Crops a bitmap around its centre to the aspect ratio of screen width to the given height.
 */
package com.obraro.cotte.util;

import android.content.Context;
import android.graphics.Bitmap;

public class BitmapUtils {

	/**
	 * 按屏幕宽度和给定高度的比例裁剪图片(居中)
	 */
	public static Bitmap cutBitmap(Context context, int height, Bitmap bitmap) {
		int width = context.getResources().getDisplayMetrics().widthPixels;
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// Keeps either the full width or the full height, whichever fits the ratio. With a 1080
		// screen, height 540 and a 1000x1000 bitmap, cutH is 500 and cutW is 1000, so the crop
		// starts at (0, 250).
		int cutH = Math.min(h, w * height / width);
		int cutW = Math.min(w, h * width / height);
		return Bitmap.createBitmap(bitmap, (w - cutW) / 2, (h - cutH) / 2, cutW, cutH);
	}
}
