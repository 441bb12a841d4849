/*
 * Plain mutable holder for two ints, height and width.
 */
package com.obraro.cotte.util;

/**
 * 存储屏幕的宽度和高度
 */
public class ScreenHW
{
	public int height;
	public int width;
}
