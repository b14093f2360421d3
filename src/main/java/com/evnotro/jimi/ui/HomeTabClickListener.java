/*
 * Handles taps on the home segmented tabs. Only index 1 acts, opening TopicCreateActivity; every
 * tab index is logged, and other indices do nothing.
 */
package com.evnotro.jimi.ui;

import android.content.Intent;

import com.evnotro.jimi.ui.widget.SegmentedHost.OnTabClickListener;
import com.evnotro.jimi.utils.Logger;

final class HomeTabClickListener implements OnTabClickListener {
    private HomeSegmentActivity activity;
    
    HomeTabClickListener(HomeSegmentActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onTabClicked(int tabIndex) {
        Logger.jimi().i("HomeSegmentAcitivty", "click tab:" + tabIndex);
        Intent intent = null;
        switch (tabIndex) {
        // For example, tabIndex 0 or 2 falls to default and starts nothing.
        case 1:
            intent = new Intent(activity,TopicCreateActivity.class);
            activity.startActivity(intent);
            break;
        default:
            break;
        }
    }
}
