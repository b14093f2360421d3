/*
 * Per-segment check listener: when the segment at its fixed index becomes checked, that segment
 * becomes the bar's current one. Unchecking is ignored.
 */
package com.evnotro.jimi.ui.widget;

import android.view.View;

final class SegmentCheckListener implements SegmentedView.OnCheckedChangeListener {
    
    private final int index;
    
    private SegmentedBar segmentBar;
    
    SegmentCheckListener(SegmentedBar segmentBar, int index) {
        this.segmentBar = segmentBar;
        this.index = index;
    }
    
    @Override
    public void onCheckedChanged(View view, boolean isChecked) {
        if (isChecked) {
            segmentBar.setCurrentSegment(index);
        }
    }
}
