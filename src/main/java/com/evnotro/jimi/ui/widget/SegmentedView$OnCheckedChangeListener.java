package com.evnotro.jimi.ui.widget;

import android.view.View;

/**
 * Receives the segment view and its new checked state.
 */
public interface SegmentedView$OnCheckedChangeListener {
	void onCheckedChanged(View segView, boolean isChecked);
}
