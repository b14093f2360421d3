/*
 * Loads one private conversation's messages, filtered by the contact's JID and the local user's
 * JID, into activity.cursor. It then posts PrivateChatRefreshRunnable to the UI thread, after the
 * cursor is already assigned.
 */
package com.evnotro.jimi.ui;

import android.text.TextUtils;

import com.evnotro.jimi.provider.DBTables;
import com.evnotro.jimi.utils.Logger;

final class LoadPrivateMessagesTask implements Runnable {
    final PrivateChatActivity activity;
    
    LoadPrivateMessagesTask(PrivateChatActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        // 加载数据
        if(activity.contact == null || TextUtils.isEmpty(activity.contact.getJId()) || activity.localUser == null) {
        	Logger.jimi().w("PrivateChatActivity","mContact is NULL on call loadPrivateMessages method");
        	return;
        }
        String[] projection = {
                "m_id AS _id",
                "m_action",
                "m_jid",
                "m_body",
                "m_time"
        };
        
        String selection = "m_jid=? AND m_myjid=?";
        String[] selectionArgs = new String[]{ activity.contact.getJId(),activity.localUser.getJId() };
        // A null sort order leaves row order to the provider's default.
        activity.cursor = activity.managedQuery(DBTables.Message.CONTENT_URI, projection, selection, selectionArgs, null);
        activity.runOnUiThread(new PrivateChatRefreshRunnable(this));
    }
}
