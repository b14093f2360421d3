package com.evnotro.jimi.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evnotro.jimi.R;

/**
 * The pages of a guide, one picture each. Guide type 1 is the app's guide; there is no other yet.
 */
public class GuidePagerAdapter extends FragmentPagerAdapter {

	private static final int[] GUIDE = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3 };

	private final int[] pages;

	public GuidePagerAdapter(FragmentManager fm, int guideType) {
		super(fm);
		pages = guideType == 1 ? GUIDE : new int[0];
	}

	@Override
	public Fragment getItem(int position) {
		return ImagePageFragment.newInstance(pages[position], null);
	}

	@Override
	public int getCount() {
		return pages.length;
	}
}
