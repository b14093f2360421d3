/*
 * Shows swipeable guide pages, chosen by the "guide_type" extra (default 1) through
 * GuidePagerAdapter, with a circle indicator that follows the ViewPager's current page.
 */
package com.evnotro.jimi.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.evnotro.jimi.R;
import com.evnotro.jimi.ui.adapter.GuidePagerAdapter;
import com.evnotro.jimi.viewpagerindicator.CirclePageIndicator;

public class GuideFragmentActivity extends FragmentActivity {
	
	private GuidePagerAdapter guideAdapter;
	private ViewPager pager;
	private CirclePageIndicator pageIndicator;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_fragment_activity);
		int guideType = getIntent().getIntExtra("guide_type", 1);
		guideAdapter = new GuidePagerAdapter(getSupportFragmentManager(), guideType);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(guideAdapter);
		pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		// The indicator is attached only after the pager has its adapter.
		pageIndicator.setViewPager(pager);
	}

}
