/*
 * Holds error code 100 and its user-facing message for data errors.
 */
package com.obraro.cotte.http;

public interface ErrorConstants {
	public static String JSONException_MSG ="数据异常,请稍后重试!";
	public static int JSONException =100;
}
