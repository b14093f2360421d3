package com.evnotro.jimi.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class DBTables$Sessions implements BaseColumns {

    public static final Uri CONTENT_URI = Uri.parse("content://com.evnotro.jimi.provider.JimiProvider/sessions");

    /**
     * ADDUNREAD and UNREAD_COUNT are sub-paths under the sessions path of CONTENT_URI.
     */
    public static final Uri ADDUNREAD = Uri.parse("content://com.evnotro.jimi.provider.JimiProvider/sessions/addunread");

    public static final Uri UNREAD_COUNT = Uri.parse("content://com.evnotro.jimi.provider.JimiProvider/sessions/unreadcount");

    /**
     * Sorts newest first on the message table's m_time, so the query must expose that column.
     */
    public static final String SESSIONS_DEFAULT_SORT_ORDER = DBTables$Message.TIME + " DESC";

    public static final String MYJID = "s_myjid";

    public static final String JID = "s_jid";

    public static final String LASTMSGID = "s_lastmsgid";

    public static final String UNREAD = "s_unread";

    public static final String _ID = "s_id";

    private DBTables$Sessions() {
        // This class cannot be instantiated
    }
}
