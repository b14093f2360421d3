/*
 * Defers sending a chat message: when run, it passes the captured text and sending callback to the
 * nearby chat activity's sendMessage.
 */
package com.evnotro.jimi.ui;

import com.evnotro.jimi.ui.widget.ChatRoom.OnMsgSendingListener;

final class NearbyMessageRunnable implements Runnable
{
	private NearbyChatActivity activity;
	private String text;
	private OnMsgSendingListener.CallBack callback;

	NearbyMessageRunnable(NearbyChatActivity parent, String value, OnMsgSendingListener.CallBack cb)
	{
		activity = parent;
		text = value;
		callback = cb;
	}

	@Override
	public final void run()
	{
		activity.sendMessage(text, callback);
	}
}
