/*
 * Handler for TopicChatActivity that appends each what-0 message, whose obj must be a model
 * Message, to msgAdapter; other codes are ignored.
 */
package com.evnotro.jimi.ui;

import android.os.Handler;
import android.os.Message;

final class TopicChatHandler extends Handler {
	
	private TopicChatActivity activity;
	
	TopicChatHandler(TopicChatActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch(msg.what) {
		case 0:
			com.evnotro.jimia.models.Message message = (com.evnotro.jimia.models.Message) msg.obj;
			activity.msgAdapter.addMessage(message);
			break;
		}
	}
}
