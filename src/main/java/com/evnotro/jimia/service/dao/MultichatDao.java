package com.evnotro.jimia.service.dao;

import android.content.ContentValues;
import android.content.Context;

import com.evnotro.jimi.provider.DBTables;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.LocalUser;

public class MultichatDao extends BaseDao {
	
	public MultichatDao(Context context, LocalUser user) {
		super(context, user);
	}
	
	/**
	 * Delete multi chat record for given where condition
	 * 
	 * @param where
	 * @param args
	 * @return true if success
	 */
	private boolean deleteWhere(String where, String[] args) {
		try {
			// The affected count is discarded. Only an exception makes this return false.
			mContentResolver.delete(DBTables.Multichat.CONTENT_URI, where, args);
			return true;
		} catch (Exception e) {
			Logger.db().e("MultichatDao", e.getMessage(), e);
		}
		return false;
	}
	
	/**
	 * Insert a room id and user JID into db;
	 * Add a user to room
	 * @param roomId room identification
	 * @param roomType room type
	 * @param userJid user's JID
	 */
	public boolean add(String roomId, int roomType, String userJid) {
		ContentValues values = new ContentValues();
		values.put("r_jid", userJid);
		values.put("r_roomid", roomId);
		values.put("r_type", roomType);
		try {
			// The returned URI is ignored. Success means only that insert did not throw.
			mContentResolver.insert(DBTables.Multichat.CONTENT_URI, values);
			return true;
		} catch (Exception e) {
			Logger.db().e("MultichatDao", e);
		}
		return false;
	}
	
	/**
	 * Delete by room id
	 * 
	 * @param roomId
	 * @return true if delete success
	 */
	public boolean delete(String roomId) {
		String where = "r_roomid=?";
		String[] args = new String[] {roomId};
		
		return deleteWhere(where, args);
	}
	
	/**
	 * Delete a user from room
	 * 
	 * @param roomId
	 * @param userJid
	 * @return true if delete success
	 */
	public boolean delete(String roomId, String userJid) {
		String where = "r_roomid=? AND r_jid=?";
		String[] args = new String[] {roomId, userJid};
		
		return deleteWhere(where, args);
	}
	
}
