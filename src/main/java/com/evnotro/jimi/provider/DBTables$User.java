package com.evnotro.jimi.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class DBTables$User implements BaseColumns {
    public static final String BLOCKED = "u_blocked";

    public static final Uri CONTENT_URI = Uri.parse("content://com.evnotro.jimi.provider.JimiProvider/user");

    /**
     * Orders by STATUS, then by UPDATETIME, both descending.
     */
    public static final String DEFAULT_SORT_ORDER = "u_status DESC,u_updatetime DESC";

    public static final String DISTANCE = "u_distance";

    public static final String EMAIL = "u_email";

    public static final String GENDER = "u_gender";

    public static final String JID = "u_jid";
    /**
     * These full names differ from Topic's shortened t_lat and t_lng.
     */
    public static final String LATITUDE = "u_latitude";
    public static final String LONGITUDE = "u_longitude";
    public static final String MYJID = "u_myjid";

    public static final String NICK = "u_nick";


    public static final String PORTRAIT = "u_portrait";
    public static final String RELATION = "u_relation";
    public static final String RESOURCE = "u_resource";

    /**
     * Sub-path of CONTENT_URI, sharing its user path and authority.
     */
    public static final Uri SAVE_SAFEly_URI = Uri.parse("content://com.evnotro.jimi.provider.JimiProvider/user/savesafely");

    public static final String SIGNATURE = "u_signature";

    public static final String STATUS = "u_status";

    public static final String UPDATETIME = "u_updatetime";

    /*
     * MIME type of a single user.
     */
    public static final String USER_ITEM_TYPE = "vnd.android.cursor.item/vnd.Jimi.user";

    /*
     * MIME type of a directory of users.
     */
    public static final String USER_TYPE = "vnd.android.cursor.dir/vnd.Jimi.user";

    /**
     * Hides BaseColumns._ID, so User._ID gives u_id, not _id.
     */
    public static final String _ID = "u_id";
}
