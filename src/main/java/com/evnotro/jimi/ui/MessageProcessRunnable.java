/*
 * Hands one Message from NearbyMessageListener to its activity's messageHandler, as what 0 with
 * the message as obj, to be processed on the handler's thread.
 */
package com.evnotro.jimi.ui;

import com.evnotro.jimia.models.Message;

final class MessageProcessRunnable implements Runnable {
	
	private NearbyMessageListener listener;
	private Message message;
	
	MessageProcessRunnable(NearbyMessageListener listener, Message message) {
		this.listener = listener;
		this.message = message;
	}

	@Override
	public final void run() {
		listener.activity.messageHandler.sendMessage(android.os.Message.obtain(listener.activity.messageHandler, 0, message));
	}

}
