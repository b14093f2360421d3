package com.evnotro.jimi.ui;

import android.os.Handler;

import com.evnotro.jimi.provider.DBTables;
import com.evnotro.jimi.utils.JimiUtils;

/**
 * Runs on the UI thread: opens the cursor with the local user's total of unread private messages,
 * keeps it requeried while the sessions change and shows the count on the private chat tab.
 */
final class UnreadCountQueryRunnable implements Runnable {

    MainSegmentActivity activity;

    UnreadCountQueryRunnable(MainSegmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.isFinishing()) {
            return;
        }
        activity.unreadCursor = activity.getContentResolver().query(
                DBTables.Sessions.UNREAD_COUNT,
                new String[] { "SUM(" + DBTables.Sessions.UNREAD + ") AS unreadcount" },
                DBTables.Sessions.MYJID + "=? AND " + DBTables.Sessions.UNREAD + ">0",
                new String[] { JimiUtils.getLocalUser(activity).getJId() }, null);
        activity.unreadObserver = new UnreadCountObserver(this, new Handler());
        // Every change of the sessions, the unread count included, lies under CONTENT_URI.
        activity.getContentResolver().registerContentObserver(
                DBTables.Sessions.CONTENT_URI, true, activity.unreadObserver);
        activity.unreadCursor.registerDataSetObserver(new UnreadDataSetObserver(this));
        MainSegmentActivity.updateUnreadCount(activity, activity.unreadCursor);
    }
}
