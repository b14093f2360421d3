/*
 * Captures a tab index now and, when run later, makes the activity's segmented host select that
 * tab.
 */
package com.evnotro.jimi.ui;

final class SegmentTabSelectRunnable implements Runnable {

    private BaseSegmentActivity activity;
    private int tabIndex;

    SegmentTabSelectRunnable(BaseSegmentActivity activity, int tabIndex) {
        this.activity = activity;
        this.tabIndex = tabIndex;
    }

    @Override
    public final void run() {
        activity.segmentedHost.setCurrentTab(tabIndex);
    }
}
