/*
 * Supplies each segmented tab's content from the activity's topicListViews array: tag "P" gives
 * element 1, while "F" and any other tag give element 0.
 */
package com.evnotro.jimi.ui;

import android.view.View;

import com.evnotro.jimi.ui.widget.SegmentedHost;

final class MyJimiTabFactory implements SegmentedHost.TabContentFactory {
    private MyJimiActivity activity;

    MyJimiTabFactory(MyJimiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final View createTabContent(String tag) {
        int index = 0;
        if ("F".equals(tag)) {
            index = 0;
        } else if ("P".equals(tag)) {
            index = 1;
        }
        return activity.topicListViews[index];
    }
}
