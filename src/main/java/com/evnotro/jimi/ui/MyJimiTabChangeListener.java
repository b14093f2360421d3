package com.evnotro.jimi.ui;

import com.evnotro.jimi.ui.widget.SegmentedHost.OnTabChangeListener;
import com.evnotro.jimi.utils.Logger;

final class MyJimiTabChangeListener implements OnTabChangeListener {

    private MyJimiActivity activity;
    
    MyJimiTabChangeListener(MyJimiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabChanged(int index, String tag) {
        activity.currentTab = index;
        if (activity.contactManager == null) {
            Logger.jimi().w("MyJimiActivity", "Don't refresh when contactmanager is NULL");
            return;
        }
        if (activity.tabLoaded[activity.currentTab] || 
            activity.topicListViews[activity.currentTab].getLastUpdateTime() == 0) {
            activity.reloadTab(activity.currentTab);
        }
    }
}
