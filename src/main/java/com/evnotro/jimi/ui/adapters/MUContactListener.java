/*
 * Receives contact events through the contact manager's callback interface. Only additions do
 * anything: the bare name part of the JID is passed to MUContactAddedRunnable on the adapter's
 * executor.
 */
package com.evnotro.jimi.ui.adapters;

import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.xmpp.PresenceAdapter;
import com.evnotro.jimia.xmpp.aidl.IContactListener;

import org.jivesoftware.smack.util.StringUtils;

final class MUContactListener extends IContactListener.Stub {
	final MUChatMsgAdapter adapter;
	
	MUContactListener(MUChatMsgAdapter adapter){
		this.adapter = adapter;
	}

	@Override
	public void onPresenceChanged(PresenceAdapter presence) {
	}
	
	@Override
	public void onContactUpdated(Contact contact) {
	}

	@Override
	public void onContactAdded(Contact contact) {
		Logger.jimi().d(MUChatMsgAdapter.logTag, ">>>>New User Added!>>>"  + contact.toString());
            // parseName keeps the part before '@', so "bob@host/res" gives "bob".
            String jid = StringUtils.parseName(contact.getJId());
            // With no executor set, the event is dropped.
            if(this.adapter.executor!=null)
                this.adapter.executor.execute(new MUContactAddedRunnable(this, jid));
	}
}
