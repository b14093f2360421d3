/*
 * Combines session and message storage for one-to-one chats. Saving a message inserts the message
 * row first and passes its id to the session as the last-message id. Deleting a session removes
 * that contact's messages only after a session row is actually deleted. Both DAOs hold the same
 * local user, and updateLocalUser switches them together.
 */
package com.evnotro.jimia.service;

import android.content.Context;
import android.text.TextUtils;

import com.evnotro.jimia.models.LocalUser;
import com.evnotro.jimia.models.Message;
import com.evnotro.jimia.service.dao.MessageDao;
import com.evnotro.jimia.service.dao.SessionDao;

public class ChatService extends BaseService {
	
	private SessionDao sessions;
	
	private MessageDao messages;
	
	public ChatService(Context context, LocalUser user) {
		sessions = new SessionDao(context, user);
		messages = new MessageDao(context, user);
	}
	
	public boolean clearUnread(String jid) {
		return sessions.clearUnread(jid);
	}
	
	public boolean deleteSession(String jid) {
		if (TextUtils.isEmpty(jid)) {
			return false;
		}
		// The session is deleted first. Its messages are removed only when affectCount > 0, so a
		// jid with no session row leaves its message rows untouched.
		int affectCount = sessions.delete(jid);
		if (affectCount > 0) {
			messages.delete(jid);
			return true;
		}
		
		return false;
	}
	
	public int getTotalUnread() {
		return sessions.totalUnread();
	}
	
	/**
	 * Save a message
	 * @param message
	 * @return true if save success, false otherwise
	 */
	public boolean saveMessage(Message message) {
		int msgId = messages.save(message);
		// The session is only written once the message insert yields a positive id, because that
		// id becomes the session's last message.
		if (msgId > 0) {
			return sessions.saveOrUpdate(message.getJId(), msgId, false);
		}
		return false;
	}
	
	/**
	 * Save a message and add unread count
	 * @param message
	 * @return true if save success, false otherwise
	 */
	public boolean saveMessageAddUnread(Message message) {
		int msgId = messages.save(message);
		if (msgId > 0) {
			return sessions.saveOrUpdate(message.getJId(), msgId, true);
		}
		return false;
	}
	
	@Override
	public void updateLocalUser(LocalUser user) {
		// Both DAOs are switched together, so session and message rows keep being written under
		// the same user's JID.
		sessions.setLocalUser(user);
		messages.setLocalUser(user);
	}

}
