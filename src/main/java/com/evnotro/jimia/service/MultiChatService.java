package com.evnotro.jimia.service;

import android.content.Context;
import android.text.TextUtils;

import com.evnotro.jimia.models.LocalUser;
import com.evnotro.jimia.service.dao.MultichatDao;

/**
 * Keeps room membership rows, one per room id and user JID.
 */
public class MultiChatService extends BaseService {
	
	private MultichatDao multichats;
	
	public MultiChatService(Context context, LocalUser user) {
		multichats = new MultichatDao(context, user);
	}
	
	/**
	 * Close room, users in this room will removed
	 * 
	 * @param roomId room identification
	 * @return true if no error, false for error occurs
	 */
	public boolean closeRoom(String roomId) {
		// Deletes every membership row for the room, the same as openRoom. True means only that no
		// exception was thrown, even when no rows matched.
		return TextUtils.isEmpty(roomId) ? false :
			multichats.delete(roomId);
	}
	
	/**
	 * User join a room
	 * 
	 * @param roomId room identification
	 * @param roomType room type
	 * @param userJid user's JID
	 * @return true if no error, false for error occurs
	 */
	public boolean joinRoom(String roomId, int roomType, String userJid) {
		// An empty room id or JID returns false without touching the database.
		return TextUtils.isEmpty(roomId) || TextUtils.isEmpty(userJid) ? false :
			multichats.add(roomId, roomType, userJid);
	}
	
	/**
	 * User leaved chat room
	 * 
	 * @param roomId room identification
	 * @param userJid user's JID
	 * @return true if no error, false for error occurs
	 */
	public boolean leaveRoom(String roomId, String userJid) {
		// True even when the user was not in the room, since the delete count is not checked.
		return TextUtils.isEmpty(roomId) || TextUtils.isEmpty(userJid) ? false :
			multichats.delete(roomId, userJid);
	}
	
	/**
	 * Open room, remove all users in list
	 * 
	 * @param roomId chat room identification
	 * @return true if no error, false for error occurs
	 */
	public boolean openRoom(String roomId) {
		return TextUtils.isEmpty(roomId) ? false :
			multichats.delete(roomId);
	}
	
	@Override
	public void updateLocalUser(LocalUser user) {
		multichats.setLocalUser(user);
	}

}
