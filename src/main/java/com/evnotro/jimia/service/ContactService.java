package com.evnotro.jimia.service;

import android.content.Context;
import android.text.TextUtils;

import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.jimia.service.dao.UserDao;
import com.evnotro.jimia.xmpp.PresenceAdapter;

import java.util.List;

import org.jivesoftware.smack.util.StringUtils;

public class ContactService extends BaseService {
	
	private UserDao users;
	
	public ContactService(Context context, LocalUser user) {
		this.users = new UserDao(context, user);
	}
	
	/**
	 * DO NOT use this method currently
	 */
	public boolean delete() {
		return false;
	}
	
	/**
	 * DO NOT use this method currently
	 */
	public boolean delete(String jid) {
		return false;
	}
	
	/**
	 * Get contact info for given user
	 * 
	 * @param jid
	 * @return contact info, or null if not exist or jid is empty
	 */
	public Contact getContact(String jid) {
		// An empty JID returns null without querying.
		return TextUtils.isEmpty(jid) ? null : users.getContact(jid);
	}
	
	/**
	 * DO NOT use this method currently
	 */
	public boolean save(Contact contact) {
		return false;
	}
	
	/**
	 * Save or update contact info
	 * 
	 * @param contact
	 * @return false if contact or its JID is null
	 */
	public boolean saveOrUpdate(Contact contact) {
		// Only a null JID is rejected here; an empty JID still reaches the DAO, unlike saveSafely.
		if (contact == null || contact.getJId() == null) {
			return false;
		}
		return users.saveOrUpdate(contact);
	}
	
	/**
	 * Save contact info safely, requires JID and nick name
	 * 
	 * @param contact
	 * @return false if contact, its JID or nick name is empty
	 */
	public boolean saveSafely(Contact contact) {
		if (contact == null
				|| TextUtils.isEmpty(contact.getJId())
				|| TextUtils.isEmpty(contact.getNickName())) {
			return false;
		}
		return users.saveSafely(contact);
	}
	
	/**
	 * No argument checks; null handling is left to the DAO.
	 */
	public boolean update(Contact contact) {
		return users.update(contact);
	}
	
	@SuppressWarnings("rawtypes")
	public int updateBlock(List userList, boolean isBlocked) {
		return users.updateBlock(userList, isBlocked);
	}
	
	/**
	 * Update block status by blocklist conlains jids
	 * 
	 * @param blocklist
	 * @return true if success, false if parameters error or blocklist size == 0
	 */
	@SuppressWarnings("rawtypes")
	public boolean updateByBlockList(List blocklist) {
		// An empty list returns false rather than counting as a successful no-op.
		if (blocklist == null || blocklist.size() <= 0) {
			return false;
		}
		return users.updateByBlocklist(blocklist);
	}
	
	@Override
	public void updateLocalUser(LocalUser user) {
		users.setLocalUser(user);
	}
	
	public boolean updateStatus(PresenceAdapter presence) {
		if (presence == null || TextUtils.isEmpty(presence.getFrom())) {
			return false;
		}
		// Strips the resource, e.g. "a@host/phone" becomes "a@host", so the status is stored
		// against the bare contact.
		String jid = StringUtils.parseBareAddress(presence.getFrom());
		return users.updateStatus(jid, presence.getStatus());
	}
	
	public int updateStatusAll(int status) {
		return users.updateStatus(status);
	}
	
}
