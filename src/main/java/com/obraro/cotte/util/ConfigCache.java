/*
 * Keeps response text in files under FILE_CACHE, one file per URI, named by getCacheDecodeString.
 * setUrlCache writes, getUrlCache reads back only when the file's age fits the current network
 * mode, and the delete methods remove one or all files. Failures are swallowed, so callers see
 * null or false instead of exceptions.
 */
package com.obraro.cotte.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class ConfigCache implements AliTailorClientConstants
{
	private static final String TAG = ConfigCache.class.getName();
	/**
	 * 缓存超时-WIFI模式下适用
	 */
	public static final int CONFIG_CACHE_WIFI_TIMEOUT = 50000;
	/**
	 * 缓存超时-移动模式下使用
	 */
	public static final int CONFIG_CACHE_MOBILE_TIMEOUT = 600000;

	/**
	 * 获取本地数据缓存
	 */
	public static String getUrlCache(Context context,String uri)
	{
		String httpData = null;
		if (uri == null)
		{
			return httpData;
		}

		File cacheFile = new File(FILE_CACHE + "/" + getCacheDecodeString(uri));
		if (!cacheFile.exists() || !cacheFile.isFile())
		{
			return httpData;
		}
		
		// 缓存已存在的时间，日志中以分钟为单位
		long expiredTime = System.currentTimeMillis() - cacheFile.lastModified();	
		
		UtilsLog.d(TAG, cacheFile.getAbsolutePath()+" expiredTime:"+expiredTime/1000/60+"min");
		
		// Age limits by mode: on non-WiFi a file modified in the future is skipped, on WiFi
		// anything older than 50 s, on mobile anything older than 10 min. With NETWORK_NONE and a
		// non-negative age no limit applies, so an old file is still returned.
		if(Utils.checkNetworkInfo(context)!=NETWORK_WIFI&&(expiredTime<0))// 非wifi模式下，修改时间在将来的缓存不使用
		{
			return httpData;
		}else if(Utils.checkNetworkInfo(context)==NETWORK_WIFI&&(expiredTime>CONFIG_CACHE_WIFI_TIMEOUT))// 如果使用wifi，缓存时间50秒钟
		{	
			return httpData;
		}else if(Utils.checkNetworkInfo(context)==NETWORK_MOBILE&&(expiredTime>CONFIG_CACHE_MOBILE_TIMEOUT))// 如果使用移动模式，缓存时间10分钟
		{
			return httpData;
		}

		try
		{
			// A read error leaves httpData null, the same result as a cache miss.
			httpData = FileUtils.readTextFile(cacheFile);
		}
		catch (IOException e)
		{
		}

		return httpData;
	}

	public static void setUrlCache(String httpData,String uri)
	{
		File cacheDir = new File(FILE_CACHE);
		// Creates the directory first so the write can succeed when no cache has been written yet.
		if (!cacheDir.exists())
		{
			cacheDir.mkdirs();
		}
		File cacheFile = new File(FILE_CACHE + "/" + getCacheDecodeString(uri));
		try
		{
			FileUtils.writeTextFile(cacheFile, httpData);

		}
		catch (IOException e)
		{
			UtilsLog.d(TAG,"write "+cacheFile.getAbsolutePath()+" data failed!");
		}
	}

	/**
	 * uri缓存路径转换
	 */
	public static String getCacheDecodeString(String uri)
	{
		if (uri != null)
		{
			return uri.replaceAll("[.:/,%?&=]", "+").replaceAll("[+]+", "+");
		}

		return null;
	}

	/**
	 * 删除指定的缓存
	 */
	public static boolean deleteCache(String uri)
	{
		boolean isDelete = false;

		try
		{
			File file = new File(FILE_CACHE + "/" + getCacheDecodeString(uri));
			if (file.exists())
			{
				// isDelete becomes true once the file is found, whatever delete() returns.
				file.delete();
				isDelete = true;
			}
		}
		catch (Exception e)
		{
		}

		return isDelete;
	}

	/**
	 * 删除所有数据缓存
	 */
	public static void deleteAllCache()
	{

		File file = new File(FILE_CACHE);
		if (!file.exists() || !file.isDirectory())
		{
			return;
		}
		try
		{
			File[] files = file.listFiles();
			// Only direct entries are removed; File.delete does not remove a non-empty
			// subdirectory.
			for (int i = 0; i < files.length; i++)
			{
				files[i].delete();
			}
		}
		catch (Exception e)
		{
		}

	}
}
