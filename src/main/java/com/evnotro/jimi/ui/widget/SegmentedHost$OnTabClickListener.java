package com.evnotro.jimi.ui.widget;

/**
 * Receives the index passed to SegmentedHost.dispatchTabClick.
 */
public interface SegmentedHost$OnTabClickListener {
	void onTabClicked(int index);
}
