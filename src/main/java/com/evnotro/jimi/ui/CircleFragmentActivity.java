/*
 * Shows photo pages in a swipeable pager with a title indicator. A PhotoPagerAdapter on the
 * support fragment manager fills the pager from the layout, and the indicator is bound to the
 * pager only after the adapter is set.
 */
package com.evnotro.jimi.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.evnotro.jimi.R;
import com.evnotro.jimi.ui.adapter.PhotoPagerAdapter;
import com.evnotro.jimi.viewpagerindicator.PagerIndicator;
import com.evnotro.jimi.viewpagerindicator.TitlePageIndicator;

public class CircleFragmentActivity extends FragmentActivity
{
	PagerIndicator							pagerIndicator;
	ViewPager								pager;
	FragmentPagerAdapter		pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.circle_fragment_activity);
		pager = (ViewPager)findViewById(R.id.pager);
		pagerAdapter = new PhotoPagerAdapter(this, getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		// The gap between pages comes from a dimension resource, rounded to whole pixels.
		pager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.circle_segment_page_margin));
		pagerIndicator = (TitlePageIndicator)findViewById(R.id.indicator);
		pagerIndicator.setViewPager(pager);
	}
}
