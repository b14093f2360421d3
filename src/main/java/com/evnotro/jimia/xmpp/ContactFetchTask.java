/*
 * Fetches user info for one jid and stores it as a contact; the jid is removed from the pending
 * requests whether fetching or storing succeeds or throws.
 */
package com.evnotro.jimia.xmpp;

import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.Contact;

/**
 * 获取联系人信息并保存
 */
final class ContactFetchTask implements Runnable {

	private String jid;
	private ContactManager manager;
	
	ContactFetchTask(ContactManager manager, String jid) {
		this.manager = manager;
		this.jid = jid;
	}
	
	public final void run() {
		
		try {
			Contact c = manager.requestUserInfo(jid);
			// 保存联系人
			manager.storeContact(c, true);
		}
		catch (Exception e) {
			Logger.jimi().e(manager.tag, e);
		}
		finally{
			manager.pendingRequests.remove(jid);
		}
	}
}
