/*
 * Abstract callback that receives a vertical scroll offset through onscroll.
 */
package com.obraro.cotte.view;

public abstract class MyOnScrollListener {
	public abstract void onscroll(int scrollY);
}
