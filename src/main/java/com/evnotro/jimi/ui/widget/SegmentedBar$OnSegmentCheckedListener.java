package com.evnotro.jimi.ui.widget;

/**
 * Called with a segment's index after that segment has been checked.
 */
public interface SegmentedBar$OnSegmentCheckedListener {

	void onSegmentChecked(int index);
}
