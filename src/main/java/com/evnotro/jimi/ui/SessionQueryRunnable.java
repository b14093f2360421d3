package com.evnotro.jimi.ui;

import com.evnotro.jimi.provider.DBTables;

final class SessionQueryRunnable implements Runnable {
    
    private String jid;
    final PrivateChatSessionActivity activity;
    
    SessionQueryRunnable(PrivateChatSessionActivity activity, String jid) {
        this.activity = activity;
        this.jid = jid;
    }
    
    @Override
    public final void run() {
        // Initialize the list with the update session data.
        String[] projection = new String[] {
                "s_id AS _id",
                "u_jid",
                "u_nick",
                "u_portrait",
                "m_time",
                "m_body",
                "s_unread",
        };

        // Only the sessions belonging to the given local jid.
        String selection = "u_myjid=? AND s_myjid=? AND m_myjid=?";
        // The same local jid is bound three times because the users, sessions and messages columns
        // each carry their own owner column.
        String[] selectionArgs = { jid,  jid,  jid  };

        // Keep the cursor active so as the messages update, the list updates as well.
        activity.cursor = activity.managedQuery(DBTables.Sessions.CONTENT_URI, projection, selection, selectionArgs, null);
        // List setup must happen on the UI thread, so it is posted there after the query.
        activity.runOnUiThread(new PrivateChatSessionInitRunnable(this));
    }
}
