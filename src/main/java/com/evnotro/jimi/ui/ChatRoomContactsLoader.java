/*
 * Queries the Multichat provider for the rows that belong to the local user's JID and the given
 * room id. The resulting cursor is stored on activity.cursor before CursorRefreshRunnable is
 * posted, so the field is already set by the time that runnable runs.
 */
package com.evnotro.jimi.ui;

import android.text.TextUtils;

import com.evnotro.jimi.provider.DBTables;
import com.evnotro.jimi.utils.Logger;

/**
 * Loads the members of one chat room for the local user, stores the cursor on the activity, then
 * posts CursorRefreshRunnable to the UI thread.
 */
final class ChatRoomContactsLoader implements Runnable{
    final TopicChatActivity activity;
    private String roomId;
    
    ChatRoomContactsLoader(TopicChatActivity activity,String roomId) {
        this.activity=activity;
        this.roomId = roomId;
    }
    
    @Override
    public final void run() {
        // A null or empty roomId logs a warning and returns, leaving activity.cursor unchanged and
        // posting nothing.
        if(TextUtils.isEmpty(roomId)) {
            Logger.jimi().w("TopicChatActivity","The roomId is NULL when loadContants.");
            return;
        }
        // u_id is aliased to _id because Android's CursorAdapter requires a column named _id.
        String[] projection = {
                "u_id AS _id", 
                "u_jid", 
                "u_status", 
                "u_updatetime", 
                "u_nick", 
                "u_email", 
                "u_gender",
                "u_portrait",
                "u_signature",
                "u_resource",
                "u_latitude",
                "u_longitude",
                "u_relation",
                "u_blocked",
                "u_distance"
        };
        
        String selection = "u_myjid=? AND r_roomid=?";
        // activity.localUser must be set before this runs, or getJId throws.
        String[] selectionArgs = new String[]{
            activity.localUser.getJId(),
            roomId
        };
        
        // Rows are sorted by higher u_status first, and within equal status by smallest
        // u_distance. managedQuery ties the cursor's lifecycle to the activity.
        activity.cursor = activity.managedQuery(DBTables.Multichat.CONTENT_URI, projection, selection, selectionArgs, "u_status DESC,u_distance ASC");
        activity.runOnUiThread(new CursorRefreshRunnable(this));
    }
}
