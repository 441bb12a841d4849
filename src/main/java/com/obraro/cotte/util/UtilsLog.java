/*
 * Wraps android.util.Log so each call writes output only while the static isTest flag is true.
 */
package com.obraro.cotte.util;

import android.util.Log;

public class UtilsLog
{
	private static final String TAG = "Ali";
	public static boolean isTest = false;

	/**
	 * Uses the fixed tag "Ali".
	 */
	public static void d(String msg)
	{
		if (isTest)
		{
			d(TAG, msg);
		}
	}

	public static void d(String tag, String msg)
	{
		if (isTest)
		{
			Log.d(tag, msg);
		}
	}
	
	public static void e(String tag, String msg)
	{
		if (isTest)
		{
			Log.e(tag, msg);
		}
	}
	
	public static void i(String tag, String msg)
	{
		if (isTest)
		{
			Log.i(tag, msg);
		}
	}
	
	/**
	 * 文本日志
	 * @param txt
	 */
	public static void log(String tag, String txt)
	{
		// The stack trace is built even when isTest is false; index 1 is the caller of log,
		// supplying its class, line and method.
		StackTraceElement[] sts = new Throwable().getStackTrace();
		if (isTest)
		{
			StackTraceElement st = sts[1];// 得到当前调用类和方法
			Log.e(tag, String.format("======[%s][%s][%s]=====%s", st.getClassName(), st.getLineNumber(),
					st.getMethodName(), txt));
		}
	}

	public static void w(String tag, String msg)
	{
		if (isTest)
		{
			Log.w(tag, msg);
		}
	}
	
	public static void w(String tag, String msg,
			Throwable tr)
	{
		if (isTest)
		{
			Log.w(tag, msg,tr);
		}
	}
	
	public static void w(String tag,
			Throwable tr)
	{
		if (isTest)
		{
			Log.w(tag,tr);
		}
	}
	

}
