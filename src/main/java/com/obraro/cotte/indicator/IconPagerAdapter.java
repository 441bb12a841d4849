package com.obraro.cotte.indicator;

/**
 * This interface allows for the abstraction of Adapters which are meant to be
 * used with PageIndicators. This interface allows for the group of icons
 * to be reset and notifies the PageIndicator that the data has been reset. This
 * is helpful if you are loading the pages or icons in another Thread.
 * 
 */
public interface IconPagerAdapter {

	/**
	 * Returns the icon for the page at index. The index is expected to be in the range 0 to
	 * getCount() - 1.
	 */
	int getIconResId(int index);

	/**
	 * 
	 * @return Number of pages the ViewPagerAdapter will present.
	 */
	int getCount();

}
