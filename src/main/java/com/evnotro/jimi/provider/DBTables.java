/*
 * Holds the content provider authority and, per table, the column names, content URIs, default
 * sort orders and MIME types that the provider and its callers share. Each column name carries its
 * table's prefix (m_ for messages, r_ for multichat, s_ for sessions, t_ for topics, u_ for
 * users), so a field such as JID gets a different name in every table. The nested classes only
 * hold constants and cannot be instantiated, except User, which declares no private constructor.
 */
package com.evnotro.jimi.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 表结构描述
 * 
 * 表名规则：所有的字段名前要加表明前缀
 */
public final class DBTables {
	/**
	 * Every CONTENT_URI and extra URI below spells out this authority as a literal rather than
	 * building on this constant, so a change here must be repeated in each of them.
	 */
	public static final String AUTHORITY = "com.evnotro.jimi.provider.JimiProvider";

	// This class cannot be instantiated
	private DBTables() {
	}

	public static final class Message implements BaseColumns {
	    public static final String ACTION = "m_action";
	    public static final String BODY = "m_body";

	    public static final Uri CONTENT_URI = Uri.parse("content://com.evnotro.jimi.provider.JimiProvider/message");
	    /**
	     * Ascending time lists a conversation oldest first.
	     */
	    public static final String DEFAULT_SORT_ORDER = "m_time ASC";
	    public static final String HISTORY_TYPE = "vnd.android.cursor.dir/vnd.Jimi.history";
	    public static final String JID = "m_jid";
	    /**
	     * The item type describes a single row and the dir types a set of rows, following
	     * Android's cursor MIME convention.
	     */
	    public static final String MESSAGE_ITEM_TYPE = "vnd.android.cursor.item/vnd.Jimi.message";

	    public static final String MESSAGE_TYPE = "vnd.android.cursor.dir/vnd.Jimi.message";

	    public static final String MYJID = "m_myjid";

	    public static final String TIME = "m_time";

	    /**
	     * Redeclaring _ID hides BaseColumns._ID, so Message._ID yields "m_id", not "_id";
	     * Sessions, Topic and User do the same with their own prefixes.
	     */
	    public static final String _ID = "m_id";

	    private Message() {
	    }
	}

	/**
	 * Unlike the other tables, this one does not implement BaseColumns, so only its own r_id is
	 * available.
	 */
	public static final class Multichat {
	    public static final Uri CONTENT_URI = Uri.parse("content://com.evnotro.jimi.provider.JimiProvider/multichat");

	    public static final String DEFAULT_SORT_ORDER = "u_status DESC,u_updatetime DESC";

	    public static final String TYPE = "r_type";

	    public static final String JID = "r_jid";

	    public static final String ROOMID = "r_roomid";

	    public static final String _ID = "r_id";

	    private Multichat() {
	    }
	}

	public static final class Sessions implements BaseColumns {

	    public static final Uri CONTENT_URI = Uri.parse("content://com.evnotro.jimi.provider.JimiProvider/sessions");

	    /**
	     * ADDUNREAD and UNREAD_COUNT are the sessions path plus one more segment, which makes them
	     * URIs distinct from CONTENT_URI.
	     */
	    public static final Uri ADDUNREAD = Uri.parse("content://com.evnotro.jimi.provider.JimiProvider/sessions/addunread");

	    public static final Uri UNREAD_COUNT = Uri.parse("content://com.evnotro.jimi.provider.JimiProvider/sessions/unreadcount");

	    /**
	     * This resolves to "m_time DESC", ordering by the message table's time column rather than
	     * any s_ column, newest first.
	     */
	    public static final String SESSIONS_DEFAULT_SORT_ORDER = DBTables.Message.TIME + " DESC";

	    public static final String MYJID = "s_myjid";

	    public static final String JID = "s_jid";

	    public static final String LASTMSGID = "s_lastmsgid";

	    public static final String UNREAD = "s_unread";

	    public static final String _ID = "s_id";

	    private Sessions() {
	        // This class cannot be instantiated
	    }
	}

	public static final class Topic implements BaseColumns {
	    public static final String CREATETIME = "t_createtime";
	    public static final String CREATORJID = "t_creatorjid";

	    public static final Uri CONTENT_URI = Uri.parse("content://com.evnotro.jimi.provider.JimiProvider/topic");
	    public static final String DISTANCE = "t_distance";
	    public static final String INTRO = "t_intro";
	    public static final String LARGEIMAGE = "t_largeimage";

	    /**
	     * Topic uses the short names t_lat and t_lng, unlike User's u_latitude and u_longitude, so
	     * one table's names cannot be derived from the other's by swapping the prefix.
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

	    public static final String _ID = "t_id";

	    private Topic() {
	    }
	}

	public static final class User implements BaseColumns {
	    public static final String BLOCKED = "u_blocked";

	    public static final Uri CONTENT_URI = Uri.parse("content://com.evnotro.jimi.provider.JimiProvider/user");

	    /**
	     * Sorts by status descending, and among rows with equal status puts the most recently
	     * updated first.
	     */
	    public static final String DEFAULT_SORT_ORDER = "u_status DESC,u_updatetime DESC";

	    public static final String DISTANCE = "u_distance";

	    public static final String EMAIL = "u_email";

	    public static final String GENDER = "u_gender";

	    public static final String JID = "u_jid";
	    public static final String LATITUDE = "u_latitude";
	    public static final String LONGITUDE = "u_longitude";
	    public static final String MYJID = "u_myjid";

	    public static final String NICK = "u_nick";


	    public static final String PORTRAIT = "u_portrait";
	    public static final String RELATION = "u_relation";
	    public static final String RESOURCE = "u_resource";

	    /**
	     * This is the user path plus the "savesafely" segment, a URI distinct from CONTENT_URI.
	     */
	    public static final Uri SAVE_SAFELY_URI = Uri.parse("content://com.evnotro.jimi.provider.JimiProvider/user/savesafely");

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
	     * As in the other tables, this hides BaseColumns._ID, so User._ID yields "u_id".
	     */
	    public static final String _ID = "u_id";
	}
}
