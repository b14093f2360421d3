/*
 * Per-segment click listener that forwards a click to the bar's segment-click dispatch only when
 * the segment cannot be checked or is already current.
 */
package com.evnotro.jimi.ui.widget;

import android.view.View;

final class SegmentClickListener implements View.OnClickListener {
    
    private final int index;
    
    private SegmentedBar segmentBar;
    
    SegmentClickListener(SegmentedBar segmentBar, int index) {
        this.segmentBar = segmentBar;
        this.index = index;
    }
    
    @Override
    public void onClick(View view) {
        if (!segmentBar.getChildSegmentAt(index).isCheckable()
                || index == segmentBar.currentSegment) {
            segmentBar.dispatchSegmentClick(index);
        }
    }
}
