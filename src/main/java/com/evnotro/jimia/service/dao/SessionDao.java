package com.evnotro.jimia.service.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evnotro.jimi.provider.DBTables;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.LocalUser;

/**
 * Each session row is keyed by the local user's JID (s_myjid) and the contact's JID (s_jid).
 */
public class SessionDao extends BaseDao {
	
	public SessionDao(Context context, LocalUser user) {
		super(context, user);
	}
	
	/**
	 * Clear unread count
	 * 
	 * @param jid user's JID
	 * @return true if at least 1 record is updated
	 */
	public boolean clearUnread(String jid) {
		String[] wargs = new String[] {
                mLocalUser.getJId(), jid};

		 ContentValues values = new ContentValues();
		 values.put("s_unread", 0);
		 // True only when a matching row exists. A row whose unread count is already 0 still
		 // counts as updated.
		 return mContentResolver.update(DBTables.Sessions.CONTENT_URI, values,
	                "s_myjid=? AND s_jid=?", wargs) > 0;
	}
	
	/**
	 * Delete a session for current user
	 * 
	 * @param jid user's JID
	 * @return affected count
	 */
	public int delete(String jid) {
		String[] wargs = new String[] { jid,
                mLocalUser.getJId() };
	    return mContentResolver.delete(DBTables.Sessions.CONTENT_URI,
	                "s_jid=? AND s_myjid=?", wargs);
	}
	
	/**
	 * Save or update a session information
	 * 
	 * @param jid user's JID
	 * @param msgId last message id
	 * @param isIncrement whether to insert through the add-unread URI
	 * @return always true
	 */
	public boolean saveOrUpdate(String jid, int msgId, boolean isIncrement) {
		ContentValues values = new ContentValues();
        values.put("s_myjid", mLocalUser.getJId());
        values.put("s_jid", jid);
        values.put("s_lastmsgid", msgId);

        // Both branches write the same values. Only the target URI differs, and the insert result
        // is not checked.
        if (isIncrement) {
            mContentResolver.insert(DBTables.Sessions.ADDUNREAD, values);
        } else {
            mContentResolver.insert(DBTables.Sessions.CONTENT_URI, values);
        }
        return true;
	}
	
	/**
	 * Get total unread count for current user
	 * 
	 * @return unread count
	 */
	public int totalUnread() {
		Cursor cursor = null;
        try {
            String[] columns = new String[] { "SUM(s_unread) AS unreadcount" };
            String[] wargs = new String[] {
                    mLocalUser.getJId()};
            cursor = mContentResolver.query(DBTables.Sessions.UNREAD_COUNT,
                    columns, "s_myjid=? AND s_unread>0", wargs, null);
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
        	Logger.db().e("SessionDao", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
	}
	
}
