package com.evnotro.jimi.viewpagerindicator;

import android.support.v4.view.ViewPager;

/**
 * A view that shows which page of a ViewPager is on screen.
 */
public interface PagerIndicator {

	/**
	 * Follows the pager from now on; the pager must have its adapter already.
	 */
	void setViewPager(ViewPager pager);
}
