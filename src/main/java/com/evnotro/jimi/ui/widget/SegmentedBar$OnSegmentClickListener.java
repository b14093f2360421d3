package com.evnotro.jimi.ui.widget;

/**
 * Receives the index passed to SegmentedBar.dispatchSegmentClick.
 */
public interface SegmentedBar$OnSegmentClickListener {
	void onSegmentClick(int index);
}
