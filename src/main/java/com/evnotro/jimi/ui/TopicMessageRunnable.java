package com.evnotro.jimi.ui;

import com.evnotro.jimia.models.Message;

/**
 * Carries one topic message over to the activity's messageHandler as what 0, so it is handled on
 * that handler's thread.
 */
final class TopicMessageRunnable implements Runnable {
	
	private TopicMessageListener listener;
	private Message message;
	
	TopicMessageRunnable(TopicMessageListener listener, Message message) {
		this.listener = listener;
		this.message = message;
	}

	@Override
	public final void run() {
		listener.activity.messageHandler.sendMessage(android.os.Message.obtain(listener.activity.messageHandler, 0, message));
	}

}
