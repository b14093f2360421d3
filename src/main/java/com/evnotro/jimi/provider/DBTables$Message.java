package com.evnotro.jimi.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Columns use the m_ prefix, following the DBTables naming rule.
 */
public final class DBTables$Message implements BaseColumns {
    public static final String ACTION = "m_action";
    public static final String BODY = "m_body";

    public static final Uri CONTENT_URI = Uri.parse("content://com.evnotro.jimi.provider.JimiProvider/message");
    /**
     * Oldest message first, by the TIME column.
     */
    public static final String DEFAULT_SORT_ORDER = "m_time ASC";
    public static final String HISTORY_TYPE = "vnd.android.cursor.dir/vnd.Jimi.history";
    public static final String JID = "m_jid";
    public static final String MESSAGE_ITEM_TYPE = "vnd.android.cursor.item/vnd.Jimi.message";

    public static final String MESSAGE_TYPE = "vnd.android.cursor.dir/vnd.Jimi.message";

    public static final String MYJID = "m_myjid";

    public static final String TIME = "m_time";

    /**
     * Hides BaseColumns._ID, so Message._ID gives the prefixed m_id rather than _id.
     */
    public static final String _ID = "m_id";

    private DBTables$Message() {
    }
}
