/*
 * Queries the local multichat table for members of one room as seen by the local user, then hands
 * the cursor to the UI thread for display.
 */
package com.evnotro.jimi.ui;

import com.evnotro.jimi.provider.DBTables;

final class MultichatQueryRunnable implements Runnable {
    
    private String roomId;
    final NearbyChatActivity activity;
    
    MultichatQueryRunnable(NearbyChatActivity activity, String roomId) {
        this.activity = activity;
        this.roomId = roomId;
    }
    
    @Override
    public final void run() {
        // The u_id column is aliased to _id because Android's CursorAdapter requires an _id
        // column.
        String[] from = new String [] {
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
                "u_distance",
                "u_myjid",
        };
        // Limits rows to the local user's view of this room.
        String where = "u_myjid" +
                        "=? AND " + "r_roomid" + "=?";
        String[] selectionArgs = {
                activity.localUser.getJId(),
                roomId,
        };
        // Online status first, then nearest first: of two members with equal status, the one at 50
        // m is listed before the one at 300 m.
        String sortOrder = "u_status DESC,u_distance ASC";
        // managedQuery ties the cursor's lifecycle to the activity, which deactivates and
        // requeries it with its own lifecycle.
        activity.cursor = activity.managedQuery(DBTables.Multichat.CONTENT_URI, from, where, selectionArgs, sortOrder);
        // List views must be updated on the UI thread, so the refresh is posted there.
        activity.runOnUiThread(new NearbyRefreshRunnable(this));
    }
}
