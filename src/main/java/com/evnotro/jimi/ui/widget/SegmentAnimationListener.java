/*
 * Animation callback for the segmented bar: when an animation ends, it dispatches a checked event
 * for the bar's current segment. Start and repeat do nothing.
 */
package com.evnotro.jimi.ui.widget;

import android.view.animation.Animation;

final class SegmentAnimationListener implements Animation.AnimationListener {

    private SegmentedBar segmentBar;
    
    SegmentAnimationListener(SegmentedBar segmentBar) {
        this.segmentBar = segmentBar;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        segmentBar.dispatchSegmentChecked(segmentBar.currentSegment);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
