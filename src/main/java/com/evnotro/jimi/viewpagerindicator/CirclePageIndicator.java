/*
 * Keeps the dot indicator in step with a ViewPager: the dot count and active dot are read once
 * when the pager is attached, and afterwards only page selections move the active dot.
 */
package com.evnotro.jimi.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.evnotro.jimi.ui.widget.PageIndicator;

/**
 * The dot indicator of a ViewPager: a dot per page, the one on screen drawn selected.
 */
public class CirclePageIndicator extends PageIndicator implements PagerIndicator,
		ViewPager.OnPageChangeListener {

	public CirclePageIndicator(Context context) {
		super(context);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setViewPager(ViewPager pager) {
		// The adapter must already be set; the count is read only here.
		setDotCount(pager.getAdapter().getCount());
		setActiveDot(pager.getCurrentItem());
		// This replaces any page change listener the pager had.
		pager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageSelected(int position) {
		setActiveDot(position);
	}

	/**
	 * Scrolling moves no dot; only a completed selection does.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
