/*
 * Reads and writes chat message rows through the content resolver. Each row is keyed by the
 * contact's JID and by the current local user's JID.
 */
package com.evnotro.jimia.service.dao;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.evnotro.jimi.provider.DBTables;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.jimia.models.Message;

public class MessageDao extends BaseDao {
	
	public MessageDao(Context context, LocalUser user) {
		super(context, user);
	}
	
	/**
	 * Delete all history message which be chatted with
	 * 
	 * @param jid user's JID
	 * @return affected count
	 */
	public int delete(String jid) {
		// The order must match the placeholders below: the contact JID first, then the local
		// user's JID.
		String[] wargs = new String[] { jid, mLocalUser.getJId() };
		return mContentResolver.delete(DBTables.Message.CONTENT_URI,
                "m_jid=? AND m_myjid=?", wargs);
	}
	
	/**
	 * Save a message
	 * 
	 * @param message
	 * @return message id
	 */
	public int save(Message message) {
		ContentValues values = new ContentValues();
        values.put("m_action", message.getAction());
        values.put("m_myjid", mLocalUser.getJId());
        values.put("m_jid", message.getJId());
        values.put("m_body", message.getBody());
        values.put("m_time", message.getTimestamp().getTime());
        Uri uri = mContentResolver
                .insert(DBTables.Message.CONTENT_URI, values);
        // The new row id is taken from the second path segment of the returned URI. For example, a
        // path of /x/42 yields segments [x, 42], so the id is 42.
        return Integer.parseInt(uri.getPathSegments().get(1));
	}
	
}
