/*
 * Exposes the local database to the app through content URIs under the authority
 * "com.evnotro.jimi.provider.JimiProvider". URI_MATCHER turns each path into a code from 1 to 12,
 * and delete, getType, insert, query and update all switch on that code; each method accepts only
 * some codes and rejects the rest with IllegalArgumentException. Inserts for user, session and
 * multichat look up an existing row by its owner jid and peer jid (or by room and jid) and then
 * update it or insert a new one, inside one transaction. Query builds joins through
 * SQLiteQueryBuilder and registers the request URI on the cursor, so the notifyChange calls made
 * by writes make open cursors reload.
 */
package com.evnotro.jimi.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.evnotro.jimi.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class JimiProvider extends ContentProvider {
	private static final String TAG = "JimiProvider";
	/**
	 * Built once in the static block; a URI that matches no pattern yields NO_MATCH and falls into
	 * each switch's default branch.
	 */
	private static final UriMatcher URI_MATCHER;
	/**
	 * Maps every column name to itself. SQLiteQueryBuilder checks the caller's projection against
	 * it and rejects column names that are not listed.
	 */
	private static HashMap PROJECTION_MAP;
	/**
	 * Created in onCreate and shared by every operation; the database file is opened lazily on the
	 * first getReadableDatabase or getWritableDatabase call.
	 */
	private DatabaseHelper dbHelper;

	/**
	 * Formats values as "[key:value]" pairs for log lines only. For example, u_jid=a and u_nick=b
	 * give "[u_jid:a][u_nick:b]", in whatever order the set iterates. An empty ContentValues gives
	 * "".
	 */
	private static String valuesToString(ContentValues values) {
		Set entries = values.valueSet();
		StringBuilder builder = new StringBuilder();
		Iterator iterator = entries.iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			builder.append("[").append(entry.getKey())
					.append(":")
					.append(entry.getValue()).append("]");
		}
		return builder.toString();
	}

	@Override
	public int delete(Uri uri, String whereClause, String[] whereArgs) {
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		int i;
		switch (URI_MATCHER.match(uri)) {
		case 1:
			i = db.delete("messages", whereClause, whereArgs);
			break;
		case 6:
			i = db.delete("session", whereClause, whereArgs);
			break;
		case 3:
			i = db.delete("user", whereClause, whereArgs);
			break;
		case 9:
			i = db.delete("multichat", whereClause,
					whereArgs);
			break;
		case 2:
			// The "message/#" pattern matches only digits, so segment 1 is a numeric id. The
			// caller's clause is wrapped in parentheses so that an OR inside it cannot widen the
			// match beyond that id.
			String messageId = uri.getPathSegments().get(1);
			i = db.delete(
					"messages",
					"m_id"
							+ "="
							+ messageId
							+ (!TextUtils.isEmpty(whereClause) ? " AND ("
									+ whereClause + ")" : ""), whereArgs);
			break;
		case 4:
			String userId = uri.getPathSegments().get(1);
			i = db.delete(
					"user",
					"u_id"
							+ "="
							+ userId
							+ (!TextUtils.isEmpty(whereClause) ? " AND ("
									+ whereClause + ")" : ""), whereArgs);
			break;
		case 10:
			// topic deletions are returned without a change notification
			return db.delete("topic", whereClause, whereArgs);
		case 5:
		case 7:
		case 8:
		case 11:
		default:
			// Codes 5, 7, 8 and 11 are registered but do not support delete.
			throw new IllegalArgumentException("Unknown URI:" + uri);
		}
		// Notifies the URI exactly as the caller passed it, so observers of a list URI hear about
		// deletes made through that same list URI.
		getContext().getContentResolver().notifyChange(uri, null);
		return i;
	}

	@Override
	public String getType(Uri uri) {
		// Only message and user URIs have MIME types; session, multichat and topic URIs throw
		// here.
		switch (URI_MATCHER.match(uri)) {
		case 1:
			return "vnd.android.cursor.dir/vnd.Jimi.message";
		case 3:
			return "vnd.android.cursor.dir/vnd.Jimi.user";
		case 2:
			return "vnd.android.cursor.item/vnd.Jimi.message";
		case 4:
			return "vnd.android.cursor.item/vnd.Jimi.user";
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		Uri rowUri;
		Cursor cursor = null;
		if (initialValues == null)
			throw new SQLException("The initialValues is NULL for " + uri);
		// Works on a copy, so the s_unread value added in the addunread branch never shows up in
		// the caller's ContentValues.
		ContentValues values = new ContentValues(initialValues);
		switch (URI_MATCHER.match(uri)) {
		case 5:
			// savesafely inserts a user only if no row for the same u_myjid and u_jid pair exists
			// yet. u_nick is required because nothing is ever updated on this path.
			if ((!values.containsKey("u_jid"))
					|| (!values.containsKey("u_myjid"))
					|| (!values.containsKey("u_nick")))
				throw new SQLException(
						"The contentValues fields are't all set for " + uri);
			SQLiteDatabase db_safe = dbHelper.getWritableDatabase();
			try {
				cursor = db_safe.query("user",
						new String[] { "u_id" },
						"u_myjid=? AND u_jid=?", new String[] {
								values.getAsString("u_myjid"),
								values.getAsString("u_jid") }, null,
						null, null);
				if (cursor.moveToFirst()) {
					// an existing user is left untouched
					return null;
				} else {
					Logger.db().d(
							TAG,
							"Insert into DB user("
									+ valuesToString(values)
									+ ")");
					// u_nick is given as the null-column hack, so SQLite always has a column to
					// name in the INSERT.
					long rowid_safe = db_safe.insert("user",
							"u_nick", values);
					rowUri = ContentUris.withAppendedId(
							DBTables.User.CONTENT_URI, rowid_safe);
					getContext().getContentResolver().notifyChange(
							rowUri, null);
					return rowUri;
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		// Upsert on the (u_myjid, u_jid) pair. u_nick is required only when a new row must be
		// created; an existing row is updated with whatever values were supplied.
		case 3:
			if ((!values.containsKey("u_jid"))
					|| (!values.containsKey("u_myjid")))
				throw new SQLException(
						"The contentValues fields are't all set for " + uri);
			SQLiteDatabase db_user = dbHelper.getWritableDatabase();
			long rowid_user = 0;
			try {
				// The lookup and the update or insert run in one transaction, so both commit
				// together.
				db_user.beginTransaction();
				cursor = db_user.query("user",
						new String[] { "u_id" }, "u_myjid=? AND u_jid=?",
						new String[] {
								values.getAsString("u_myjid"),
								values.getAsString("u_jid") }, null,
						null, null);
				if (cursor.moveToFirst()) {
					rowid_user = cursor.getInt(cursor
							.getColumnIndex("u_id"));
					Logger.db().d(
							TAG,
							"Update DB user("
									+ valuesToString(values)
									+ ")");
					db_user.update("user", values,
							"u_id" + "=" + rowid_user, null);
				} else {
					if (values.containsKey("u_nick")) {
						Logger.db().d(
								TAG,
								"Insert into DB user("
										+ valuesToString(values) + ")");
						rowid_user = db_user.insert("user",
								"u_nick", values);
					} else {
						// Throwing before setTransactionSuccessful makes endTransaction in the
						// finally block roll the transaction back.
						throw new SQLException(
								"Failed while insert into DB:The contentValues field->User.NICK are't set for "
										+ uri);
					}
				}
				db_user.setTransactionSuccessful();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				db_user.endTransaction();
			}
			if (rowid_user > 0) {
				rowUri = ContentUris.withAppendedId(
						DBTables.User.CONTENT_URI, rowid_user);
				getContext().getContentResolver().notifyChange(rowUri,
						null);
				// The multichat query joins user rows, so a user change must also make multichat
				// cursors reload.
				getContext().getContentResolver().notifyChange(
						DBTables.Multichat.CONTENT_URI, null);
				return rowUri;
			}
			throw new SQLException("Failed to insert row into " + uri);
		case 1:
			// All five message columns except the id are mandatory; messages are always appended,
			// never merged.
			if ((!values.containsKey("m_time"))
					|| (!values.containsKey("m_body"))
					|| (!values.containsKey("m_myjid"))
					|| (!values.containsKey("m_jid"))
					|| (!values.containsKey("m_action")))
				throw new SQLException(
						"The contentValues fields are't all set for "
								+ uri);
			SQLiteDatabase db_message = dbHelper.getWritableDatabase();
			Logger.db().d(
					TAG,
					"Insert into DB message("
							+ valuesToString(values)
							+ ")");
			long rowid_message = db_message.insert(
					"messages", "m_body", values);
			if (rowid_message > 0) {
				rowUri = ContentUris.withAppendedId(
						DBTables.Message.CONTENT_URI, rowid_message);
				getContext().getContentResolver().notifyChange(rowUri,
						null);
				return rowUri;
			}
			throw new SQLException("Failed to insert row into " + uri);
		// Upsert on the (s_myjid, s_jid) pair, so each owner and peer pair keeps one session row
		// whose s_lastmsgid is replaced on every call.
		case 6:
			if ((!values.containsKey("s_jid"))
					|| (!values.containsKey("s_lastmsgid"))
					|| (!values.containsKey("s_myjid")))
				throw new SQLException("The initialvalues is null for "
						+ uri);
			SQLiteDatabase db_session = dbHelper.getWritableDatabase();
			long rowid_session = 0;
			try {
				db_session.beginTransaction();
				cursor = db_session.query("session",
						new String[] { "s_id" },
						"s_myjid=? AND s_jid=?", new String[] {
								values.getAsString("s_myjid"),
								values.getAsString("s_jid") },
						null, null, null);
				if (cursor.moveToFirst()) {
					rowid_session = cursor.getInt(cursor
							.getColumnIndex("s_id"));
					Logger.db().d(
							TAG,
							"update session("
									+ valuesToString(values) + ")");
					db_session.update("session", values,
							"s_id" + "=" + rowid_session, null);
				} else {
					Logger.db().d(
							TAG,
							"insert session("
									+ valuesToString(values)
									+ ")");
					rowid_session = db_session.insert(
							"session",
							"s_lastmsgid", values);
				}
				db_session.setTransactionSuccessful();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				db_session.endTransaction();
			}
			if (rowid_session > 0) {
				rowUri = ContentUris.withAppendedId(
						DBTables.Sessions.CONTENT_URI, rowid_session);
				getContext().getContentResolver().notifyChange(rowUri,
						null);
				return rowUri;
			}
			throw new SQLException("Failed to insert row into " + uri);
		// Same upsert as the sessions branch, but it also bumps the unread counter of the row it
		// touches.
		case 7:
			if ((!values.containsKey("s_jid"))
					|| (!values.containsKey("s_lastmsgid"))
					|| (!values.containsKey("s_myjid")))
				throw new SQLException("The initialvalues is null for "
						+ uri);
			SQLiteDatabase db_add = dbHelper.getWritableDatabase();
			long rowid_add = 0;
			try {
				db_add.beginTransaction();
				cursor = db_add.query("session",
						new String[] { "s_id",
								"s_unread" }, "s_myjid=? AND s_jid=?",
						new String[] {
								values.getAsString("s_myjid"),
								values.getAsString("s_jid") },
						null, null, null);
				if (cursor.moveToFirst()) {
					rowid_add = cursor.getInt(cursor
							.getColumnIndex("s_id"));
					int num = cursor.getInt(cursor
							.getColumnIndex("s_unread"));
					// Reads the stored count and writes it back plus one. For example, 3 becomes
					// 4; the else branch starts a new session at 1.
					values.put("s_unread", num + 1);
					Logger.db().d(
							TAG,
							"update session("
									+ valuesToString(values) + ")");
					db_add.update("session", values,
							"s_id" + "=" + rowid_add, null);
				} else {
					values.put("s_unread", 1);
					Logger.db().d(
							TAG,
							"insert session("
									+ valuesToString(values)
									+ ")");
					rowid_add = db_add.insert("session",
							"s_lastmsgid", values);
				}
				db_add.setTransactionSuccessful();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				db_add.endTransaction();
			}
			if (rowid_add > 0) {
				rowUri = ContentUris.withAppendedId(
						DBTables.Sessions.CONTENT_URI, rowid_add);
				getContext().getContentResolver().notifyChange(rowUri,
						null);
				// Also notifies UNREAD_COUNT, so a cursor showing the total unread count refreshes
				// along with the session row.
				getContext().getContentResolver().notifyChange(
						DBTables.Sessions.UNREAD_COUNT, null);
				return rowUri;
			}
			throw new SQLException("Failed to insert row into " + uri);
		// Membership is unique per (r_roomid, r_jid). An existing row is not updated; its id is
		// returned and a change is still notified.
		case 9:
			if ((!values.containsKey("r_jid"))
					|| (!values.containsKey("r_roomid")))
				throw new SQLException(
						"The contentValues fields are't all set for " + uri);
			SQLiteDatabase db_multi = dbHelper.getWritableDatabase();
			long rowid_multi = 0;
			try {
				db_multi.beginTransaction();
				cursor = db_multi.query("multichat",
						new String[] { "r_id" },
						"r_roomid=? AND r_jid=?", new String[] {
								values.getAsString("r_roomid"),
								values.getAsString("r_jid") },
						null, null, null);
				if (cursor.moveToFirst()) {
					rowid_multi = cursor.getInt(cursor
							.getColumnIndex("r_id"));
				} else {
					Logger.db().i(
							TAG,
							"Insert into DB Multichat("
									+ valuesToString(values)
									+ ")");
					rowid_multi = db_multi.insert(
							"multichat",
							"r_roomid", values);
				}
				db_multi.setTransactionSuccessful();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				db_multi.endTransaction();
			}
			if (rowid_multi > 0) {
				rowUri = ContentUris.withAppendedId(
						DBTables.Multichat.CONTENT_URI, rowid_multi);
				getContext().getContentResolver().notifyChange(rowUri,
						null);
				return rowUri;
			}
			throw new SQLException("Failed to insert row into " + uri);
		// Topics are inserted without a duplicate lookup and without a change notification; the
		// caller gets only the new row URI.
		case 10:
			if ((!values.containsKey("t_roomid"))
					|| (!values.containsKey("t_creatorjid")))
				throw new SQLException(
						"The contentValues fields are't all set for " + uri);
			SQLiteDatabase db_topic = dbHelper.getWritableDatabase();
			Logger.db().i(
					TAG,
					"Insert into DB Topic("
							+ valuesToString(values)
							+ ")");
			long rowid_topic = db_topic.insert("topic",
					"t_roomid", values);
			if (rowid_topic > 0) {
				rowUri = ContentUris.withAppendedId(
						DBTables.Topic.CONTENT_URI, rowid_topic);
				return rowUri;
			}
			throw new SQLException("Failed to insert row into " + uri);
		case 8:
		// The "sessions/#" and unread-count codes are not insertable and fall through to the
		// exception below.
		case 12:
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	@Override
	public boolean onCreate() {
		// Opening is deferred, so DatabaseHelper's onCreate or onUpgrade first runs on the first
		// query or write, not here.
		this.dbHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		SQLiteDatabase db = this.dbHelper
				.getReadableDatabase();
		String order = null;
		switch (URI_MATCHER.match(uri)) {
		case 1:
			builder.setTables("messages");
			builder.setProjectionMap(PROJECTION_MAP);
			// Messages default to oldest first, which gives chat order.
			order = TextUtils.isEmpty(sortOrder) ? "m_time ASC"
					: sortOrder;
			break;
		case 6:
			// Produces "session LEFT JOIN (user,messages) ON (s_jid=u_jid AND s_lastmsgid=m_id)".
			// Each session row then carries the peer's user columns and its last message's
			// columns, and the default sort puts the most recent last message first.
			String sessionTables = "session" + " LEFT JOIN ("
					+ "user" + ","
					+ "messages" + ") ON ("
					+ "s_jid" + "=" + "u_jid" + " AND "
					+ "s_lastmsgid" + "="
					+ "m_id" + ")";
			Logger.db().d(TAG, "sessions tables:" + sessionTables);
			builder.setTables(sessionTables);
			builder.setProjectionMap(PROJECTION_MAP);
			order = TextUtils.isEmpty(sortOrder) ? "m_time"
					+ " DESC" : sortOrder;
			break;
		case 3:
			builder.setTables("user");
			builder.setProjectionMap(PROJECTION_MAP);
			order = TextUtils.isEmpty(sortOrder) ? "u_status DESC,u_updatetime DESC"
					: sortOrder;
			break;
		case 9:
			// Users are the left side, so users with no room membership still appear with null r_
			// columns. setDistinct removes repeated identical result rows produced by the join.
			String multichatTables = "user" + " LEFT JOIN "
					+ "multichat" + " ON "
					+ "u_jid" + "=" + "r_jid";
			Logger.db().i(TAG, "multichat tables:" + multichatTables);
			builder.setTables(multichatTables);
			builder.setDistinct(true);
			builder.setProjectionMap(PROJECTION_MAP);
			order = TextUtils.isEmpty(sortOrder) ? "u_status"
					+ " DESC," + "u_updatetime" + " DESC"
					: sortOrder;
			break;
		case 10:
			// Attaches the creator's user row, matched by jid and by the same owner jid. No
			// default sort is set, so rows come back in SQLite's own order unless the caller
			// passes one.
			String topicTables = new StringBuffer("topic").append(
					" LEFT JOIN ").append("user").append(
					" ON (").append("u_jid").append("=").append(
					"t_creatorjid").append(" AND ").append(
					"u_myjid").append("=").append(
					"t_myjid").append(")").toString();
			Logger.db().i(TAG, "topic tables:" + topicTables);
			builder.setTables(topicTables);
			builder.setProjectionMap(PROJECTION_MAP);
			break;
		case 2:
			builder.setTables("messages");
			builder.setProjectionMap(PROJECTION_MAP);
			// The id comes from the digits-only path segment and is ANDed with the caller's
			// selection by the builder.
			builder.appendWhere("m_id" + "="
					+ uri.getPathSegments().get(1));
			break;
		case 4:
			builder.setTables("user");
			builder.setProjectionMap(PROJECTION_MAP);
			builder.appendWhere("u_id" + "="
					+ uri.getPathSegments().get(1));
			break;
		case 12:
			// The unread-count URI reads the plain session table; the caller's projection and
			// selection decide what is counted.
			builder.setTables("session");
			builder.setProjectionMap(PROJECTION_MAP);
			break;
		case 5:
		case 7:
		case 8:
		case 11:
		default:
			throw new IllegalArgumentException("Unkown URI:" + uri);
		}
		// Grouping and having are not supported; only the caller's selection and the chosen order
		// reach SQLite.
		Cursor cursor = builder.query(db,
				projection, selection, selectionArgs, null, null, order);
		// The observer is registered for the URI and its descendants, so a notifyChange on a row
		// URI under the queried URI also reaches this cursor.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// Starts at 0 so that a branch which changes nothing skips the final notification.
		int i = 0;
		SQLiteDatabase db = this.dbHelper
				.getWritableDatabase();
		switch (URI_MATCHER.match(uri)) {
		case 1:
			i = db.update("messages", values,
					selection, selectionArgs);
			break;
		case 2:
			String messageId = uri.getPathSegments().get(1);
			i = db.update("messages",
					values, "m_id"
							+ "="
							+ messageId
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ")" : ""), selectionArgs);
			break;
		case 6:
			Logger.db().d(TAG, "Update Session("+ valuesToString(values) +")");
			i = db.update("session", values, selection, selectionArgs);
			break;
		case 3:
			Logger.db().d(TAG,
					"Update DB user(" + valuesToString(values)
							+ ") where " + selection);
			// Logs each bound argument; the loop reuses i, and the update below then overwrites it
			// with the row count.
			if (selectionArgs != null) {
				for (i = 0; i < selectionArgs.length; ++i) {
					Logger.db().d("JimiProvider",
							"whereArgs[" + i + "]=" + selectionArgs[i].toString());
				}
			}
			i = db.update("user", values,
					selection, selectionArgs);
			Logger.db().i(TAG, "成功更新用户个数："
					+ i + " 更新字段：" + valuesToString(values));
			if (i > 0) {
				// Status and block flags show up in the multichat join, so multichat cursors are
				// refreshed when either column changes.
				if ((values.containsKey("u_status"))
						|| (values.containsKey("u_blocked")))
					getContext().getContentResolver().notifyChange(
							DBTables.Multichat.CONTENT_URI, null);
			}
			break;
		case 4:
			String userId = uri.getPathSegments().get(1);
			i = db.update("user", values,
					"u_id"
							+ "="
							+ userId
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ")" : ""), selectionArgs);
			break;
		case 7:
			// increments the unread counter of the selected session in place
			String sql = "update session set "+
							"s_unread" +
							"=1+(select "+ "s_unread" +" from "+ "session" +" where "+ selection +") where "+
							selection;
			if (selectionArgs == null || selectionArgs.length == 0) {
				db.execSQL(sql);
			} else {
				int argCount = selectionArgs.length;
				// The arguments are repeated to fill both copies of the selection. For example,
				// ["me","bob"] for "s_myjid=? AND s_jid=?" becomes ["me","bob","me","bob"].
				Object[] bindArgs = new Object[argCount * 2];
				System.arraycopy(selectionArgs, 0, bindArgs, 0, argCount);
				System.arraycopy(selectionArgs, 0, bindArgs, argCount, argCount);
				db.execSQL(sql, bindArgs);
			}
			// execSQL returns no count, so changes() is queried for the number of rows the last
			// statement on this connection modified.
			i = (int) DatabaseUtils.longForQuery(db, "select changes()", null);
			getContext().getContentResolver().notifyChange(
					DBTables.Sessions.CONTENT_URI, null);
			break;
		case 10:
			Logger.db().d(TAG, "update topic =>" + valuesToString(values));
			i = db.update("topic", values,
					selection, selectionArgs);
			break;
		case 11:
			String topicId = uri.getPathSegments().get(1);
			Logger.db().d(TAG, "Update topic => tid: "+ topicId + valuesToString(values));
			i = db.update("topic", values,
					"t_id"
							+ "="
							+ topicId
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ")" : ""), selectionArgs);
			break;
		case 5:
		case 8:
		case 9:
		default:
			// Save-safely, single-session and multichat URIs cannot be updated.
			throw new IllegalArgumentException("Unknown URI:" + uri);
		}
		// Only an update that changed rows notifies the request URI, so a no-op update stays
		// silent.
		if (i > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return i;
	}

	static {
		// NO_MATCH makes match return -1 for unknown paths, and -1 reaches each switch's default
		// branch.
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		URI_MATCHER.addURI("com.evnotro.jimi.provider.JimiProvider", "message", 1);
		URI_MATCHER.addURI("com.evnotro.jimi.provider.JimiProvider",
				"message/#", 2);
		URI_MATCHER.addURI("com.evnotro.jimi.provider.JimiProvider", "user", 3);
		URI_MATCHER
				.addURI("com.evnotro.jimi.provider.JimiProvider",
				"user/#", 4);
		// "savesafely" is not a number, so this literal path never collides with "user/#".
		URI_MATCHER.addURI("com.evnotro.jimi.provider.JimiProvider", "user/savesafely", 5);
		URI_MATCHER.addURI("com.evnotro.jimi.provider.JimiProvider",
				"sessions", 6);
		// Like "sessions/unreadcount" below, this literal path contains no digits and so is never
		// taken for "sessions/#".
		URI_MATCHER.addURI("com.evnotro.jimi.provider.JimiProvider",
				"sessions/addunread", 7);
		URI_MATCHER
				.addURI("com.evnotro.jimi.provider.JimiProvider",
				"sessions/#", 8);
		URI_MATCHER.addURI("com.evnotro.jimi.provider.JimiProvider", "multichat", 9);
		URI_MATCHER.addURI("com.evnotro.jimi.provider.JimiProvider", "topic", 10);
		URI_MATCHER.addURI("com.evnotro.jimi.provider.JimiProvider",
				"topic" + "/#", 11);
		URI_MATCHER
				.addURI("com.evnotro.jimi.provider.JimiProvider",
				"sessions/unreadcount", 12);
		// Identity mapping: queries may name any listed column as is, including columns from
		// joined tables, because every column name carries a table-specific prefix.
		PROJECTION_MAP = new HashMap();
		PROJECTION_MAP.put("m_id", "m_id");
		PROJECTION_MAP.put("m_action", "m_action");
		PROJECTION_MAP.put("m_myjid", "m_myjid");
		PROJECTION_MAP.put("m_jid", "m_jid");
		PROJECTION_MAP.put("m_body", "m_body");
		PROJECTION_MAP.put("m_time", "m_time");
		PROJECTION_MAP.put("u_id", "u_id");
		PROJECTION_MAP.put("u_myjid", "u_myjid");
		PROJECTION_MAP.put("u_jid", "u_jid");
		PROJECTION_MAP.put("u_status", "u_status");
		PROJECTION_MAP.put("u_updatetime", "u_updatetime");
		PROJECTION_MAP.put("u_nick", "u_nick");
		PROJECTION_MAP.put("u_email", "u_email");
		PROJECTION_MAP.put("u_gender", "u_gender");
		PROJECTION_MAP.put("u_portrait", "u_portrait");
		PROJECTION_MAP.put("u_signature", "u_signature");
		PROJECTION_MAP.put("u_resource", "u_resource");
		PROJECTION_MAP.put("u_latitude", "u_latitude");
		PROJECTION_MAP.put("u_longitude", "u_longitude");
		PROJECTION_MAP.put("u_relation", "u_relation");
		PROJECTION_MAP.put("u_blocked", "u_blocked");
		PROJECTION_MAP.put("u_distance", "u_distance");
		PROJECTION_MAP.put("s_id", "s_id");
		PROJECTION_MAP.put("s_myjid", "s_myjid");
		PROJECTION_MAP.put("s_jid", "s_jid");
		PROJECTION_MAP.put("s_lastmsgid",
				"s_lastmsgid");
		PROJECTION_MAP.put("s_unread", "s_unread");
		PROJECTION_MAP.put("r_id", "r_id");
		PROJECTION_MAP.put("r_roomid",
				"r_roomid");
		PROJECTION_MAP.put("r_jid", "r_jid");
		PROJECTION_MAP.put("r_type", "r_type");
		PROJECTION_MAP.put("t_id", "t_id");
		PROJECTION_MAP.put("t_myjid", "t_myjid");
		PROJECTION_MAP.put("t_createtime",
				"t_createtime");
		PROJECTION_MAP.put("t_creatorjid",
				"t_creatorjid");
		PROJECTION_MAP.put("t_distance", "t_distance");
		PROJECTION_MAP.put("t_intro", "t_intro");
		PROJECTION_MAP.put("t_largeimage",
				"t_largeimage");
		PROJECTION_MAP.put("t_lat", "t_lat");
		PROJECTION_MAP.put("t_roomid", "t_roomid");
		PROJECTION_MAP.put("t_lng", "t_lng");
		PROJECTION_MAP.put("t_smallimage",
				"t_smallimage");
		PROJECTION_MAP.put("t_type", "t_type");
		PROJECTION_MAP.put("t_property", "t_property");
		PROJECTION_MAP.put("t_unread", "t_unread");
		PROJECTION_MAP.put("t_usercount", "t_usercount");
	}
}
