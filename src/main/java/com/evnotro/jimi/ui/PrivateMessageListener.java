/*
 * Receives incoming messages from the chat service and hands each one to the activity's executor
 * as a PrivateMessageReceiveTask, so processing happens off the calling binder thread.
 */
package com.evnotro.jimi.ui;

import com.evnotro.jimia.models.Message;
import com.evnotro.jimia.xmpp.aidl.IChat;
import com.evnotro.jimia.xmpp.aidl.IMessageListener;

final class PrivateMessageListener extends
		IMessageListener.Stub
{
	final PrivateChatActivity activity;

	PrivateMessageListener(PrivateChatActivity parent)
	{
		activity = parent;
	}

	@Override
	public final void processMessage(IChat chat, Message message)
	{
		activity.executor.execute(new PrivateMessageReceiveTask(this, chat, message));
	}

	@Override
	public final void stateChanged(IChat chat)
	{
	}
}
