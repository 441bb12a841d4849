/*
 * Measures and empties the app's internal and external cache directories, walking each tree
 * recursively.
 */
package com.obraro.cotte.util;

import android.content.Context;

import java.io.File;

/**
 * 应用缓存(内部和外部缓存目录)的大小和清除
 */
public class DataCleanManager {

	public static String getTotalCacheSize(Context context) {
		// getExternalCacheDir can return null when external storage is unavailable; getFolderSize
		// then counts it as 0.
		long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			// Formats with two decimals in the default locale, so 1536 bytes gives "1.50KB"; below
			// 1024 bytes the raw count is shown.
			return String.format("%.2fKB", size / 1024.0);
		}
		return String.format("%.2fMB", size / (1024.0 * 1024));
	}

	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		deleteDir(context.getExternalCacheDir());
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		for (File f : file.listFiles()) {
			size += getFolderSize(f);
		}
		return size;
	}

	/**
	 * 删除目录里的所有文件(目录本身保留)
	 */
	private static void deleteDir(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		for (File f : dir.listFiles()) {
			// Children are emptied first so that delete() on a subdirectory succeeds; the top
			// directory itself is never deleted.
			deleteDir(f);
			f.delete();
		}
	}
}
