package com.evnotro.jimi.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class DBTables$Topic implements BaseColumns {
    public static final String CREATETIME = "t_createtime";
    public static final String CREATORJID = "t_creatorjid";

    /**
     * The authority in this string must equal DBTables.AUTHORITY.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.evnotro.jimi.provider.JimiProvider/topic");
    public static final String DISTANCE = "t_distance";
    public static final String INTRO = "t_intro";
    public static final String LARGEIMAGE = "t_largeimage";

    /**
     * Topic uses the short names t_lat and t_lng, unlike User's u_latitude and u_longitude.
     */
    public static final String LATITUDE = "t_lat";

    public static final String LONGITUDE = "t_lng";

    public static final String MYJID = "t_myjid";
    public static final String PROPERTY = "t_property";

    public static final String ROOMID = "t_roomid";
    public static final String SMALLIMAGE = "t_smallimage";
    public static final String TYPE = "t_type";
    public static final String UNREAD = "t_unread";
    public static final String USERCOUNT = "t_usercount";

    /**
     * Hides BaseColumns._ID, so Topic._ID gives t_id.
     */
    public static final String _ID = "t_id";

    private DBTables$Topic() {
    }
}
