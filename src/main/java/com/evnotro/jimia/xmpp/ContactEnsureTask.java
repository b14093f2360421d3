/*
 * Asks the service to make sure a contact exists for the chat's peer jid, logging any failure
 * instead of letting it escape the runnable.
 */
package com.evnotro.jimia.xmpp;

import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.xmpp.aidl.IChat;

/**
 * 确保联系人存在
 */
final class ContactEnsureTask implements Runnable {

	private ChatManagerListenerAdapter holder;
	private IChat chat;
	
	ContactEnsureTask(ChatManagerListenerAdapter holder, IChat chat) {
		this.holder = holder;
		this.chat = chat;
	}

	public final void run() {
		
		try {
			holder.chatManagerAdapter.service.ensureContactExist(chat.getContact().getJId());
		}
		catch (Exception e) {
			Logger.jimi().e("ChatManagerAdapter", e);
		}
	}
}
