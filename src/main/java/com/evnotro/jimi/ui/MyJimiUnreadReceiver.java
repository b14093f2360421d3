package com.evnotro.jimi.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class MyJimiUnreadReceiver extends BroadcastReceiver {

    private MyJimiActivity activity;
    
    MyJimiUnreadReceiver(MyJimiActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (action.equals("action.jimi.receive.topic.unread.remind")) {
            int unreadCreated = intent.getIntExtra("founder_unread", 0);
            int unreadJoined = intent.getIntExtra("partner_unread", 0);
            activity.setCreatedUnread(unreadCreated);
            activity.setJoinedUnread(unreadJoined);
            if (activity.visible && activity.currentTab >= 0) {
                if (activity.tabLoaded[activity.currentTab]) {
                    activity.reloadTab(activity.currentTab);
                }
            }
        } else if (action.equals("action.topic.clear.unread")) {
            int unreadCreated = intent.getIntExtra("founder_unread", 0);
            int unreadJoined = intent.getIntExtra("partner_unread", 0);
            if (unreadCreated > 0) {
                activity.setCreatedUnread(activity.createdUnread - unreadCreated);
            }
            if (unreadJoined > 0) {
                activity.setJoinedUnread(activity.joinedUnread - unreadJoined);
            }
        }
    }
}
