/*
 * Turns each new Smack chat into its IChat form through the ChatManagerAdapter and tells every
 * registered IChatManagerListener about it. Before the listeners hear of a chat, the adapter's own
 * message listener is attached to it. For chats the other party started, a ContactEnsureTask is
 * queued on the adapter's shared executor. Incoming messages go to a MessageDeliveryTask on the
 * same executor, so the caller's thread does not do the delivery.
 */
package com.evnotro.jimia.xmpp;

import android.os.RemoteException;

import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.Message;
import com.evnotro.jimia.xmpp.aidl.IChat;
import com.evnotro.jimia.xmpp.aidl.IChatManagerListener;
import com.evnotro.jimia.xmpp.aidl.IMessageListener;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;

final class ChatManagerListenerAdapter extends IMessageListener.Stub implements
		ChatManagerListener {

	final ChatManagerAdapter chatManagerAdapter;

	ChatManagerListenerAdapter(ChatManagerAdapter chatManagerAdapter) {
		this.chatManagerAdapter = chatManagerAdapter;
	}

	// Gets the IChat for the created chat and calls the listeners
	// IChat is an aidl or service version of Chat object
	@Override
	public final void chatCreated(Chat chat, boolean createdLocally) {
		IChat remoteChat = this.chatManagerAdapter.getOrCreateChat(chat);
		Logger.jimi().d("ChatManagerAdapter",
				"Created new chat(participant:" + chat.getParticipant()
						+ " locally:" + createdLocally);
		if (!createdLocally) {
			this.chatManagerAdapter.executor.execute(new ContactEnsureTask(
					this, remoteChat));
		}
		// The broadcast is closed after the try block, so finishBroadcast still runs when a call
		// throws RemoteException. That exception ends the loop, so the listeners after it are not
		// told.
		int count = this.chatManagerAdapter.chatListeners.beginBroadcast();
		try {
			remoteChat.addMessageListener(this.chatManagerAdapter.listener);
			for (int i = 0; i < count; i++) {
				IChatManagerListener listener = ((IChatManagerListener) this.chatManagerAdapter.chatListeners
						.getBroadcastItem(i));
				listener.chatCreated(remoteChat, createdLocally);
			}
		} catch (RemoteException e) {
			Logger.jimi().w("ChatManagerAdapter",
					" Error while triggering remote connection listeners in chat creation",
					e);
		}
		this.chatManagerAdapter.chatListeners.finishBroadcast();
	}

	// Handles the message on the executor
	@Override
	public final void processMessage(IChat chat, Message msg) {
		this.chatManagerAdapter.executor.execute(new MessageDeliveryTask(this,
				chat, msg));
	}

	@Override
	public final void stateChanged(IChat chat) {
	}

}
