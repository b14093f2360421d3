package com.evnotro.jimi.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * The title indicator of a ViewPager: the title of the page on screen and its place among the
 * pages ("title  2/5"). The pager lays itself out again when its pages change, and the title
 * follows.
 */
public class TitlePageIndicator extends TextView implements PagerIndicator,
		ViewPager.OnPageChangeListener, ViewTreeObserver.OnGlobalLayoutListener {

	private ViewPager pager;

	public TitlePageIndicator(Context context) {
		super(context);
	}

	public TitlePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.setOnPageChangeListener(this);
		pager.getViewTreeObserver().addOnGlobalLayoutListener(this);
		showTitle();
	}

	private void showTitle() {
		PagerAdapter adapter = pager.getAdapter();
		int count = adapter.getCount();
		int current = pager.getCurrentItem();
		String text = "";
		if (count > 0) {
			CharSequence title = adapter.getPageTitle(current);
			text = (title == null ? "" : title + "  ") + (current + 1) + "/" + count;
		}
		// Set only when it changes: setting it lays the window out again.
		if (!text.equals(getText().toString())) {
			setText(text);
		}
	}

	@Override
	public void onGlobalLayout() {
		showTitle();
	}

	@Override
	public void onPageSelected(int position) {
		showTitle();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
