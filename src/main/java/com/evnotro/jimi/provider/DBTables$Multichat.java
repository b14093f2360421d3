package com.evnotro.jimi.provider;

import android.net.Uri;

/**
 * Columns carry the r_ prefix, so _ID here is r_id, not _id.
 */
public final class DBTables$Multichat {
    public static final Uri CONTENT_URI = Uri.parse("content://com.evnotro.jimi.provider.JimiProvider/multichat");

    public static final String DEFAULT_SORT_ORDER = "u_status DESC,u_updatetime DESC";

    public static final String TYPE = "r_type";

    public static final String JID = "r_jid";

    public static final String ROOMID = "r_roomid";

    public static final String _ID = "r_id";

    private DBTables$Multichat() {
    }
}
