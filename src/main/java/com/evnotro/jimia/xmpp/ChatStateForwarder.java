/*
 * Forwards chat messages and chat-state changes from the XMPP chat to every listener registered on
 * the chat adapter, wrapping each incoming packet in the app's own message model first.
 */
package com.evnotro.jimia.xmpp;

import android.os.RemoteException;

import com.evnotro.jimi.utils.Logger;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.ChatState;
import org.jivesoftware.smackx.ChatStateListener;

/**
 * 将xmpp聊天状态转发给客户端
 */
final class ChatStateForwarder implements ChatStateListener {

	private ChatAdapter chatAdapter;
	
	ChatStateForwarder(ChatAdapter chatAdapter) {
		this.chatAdapter = chatAdapter;
	}
	
	public final void processMessage(Chat chat, Message message) {
		
		com.evnotro.jimia.models.Message m = new com.evnotro.jimia.models.Message(message);
		
		// The lock keeps this forwarder's two broadcasts from overlapping, since each runs a
		// begin/get/finish sequence over the same listener list.
		synchronized(this) {
			
			// 启动广播
			final int count = chatAdapter.listeners.beginBroadcast();
			// 循环遍历通知有新消息到达
			for(int i = 0; i < count; i++) {
				try {
					chatAdapter.listeners.getBroadcastItem(i).processMessage(chatAdapter, m);
				}
				catch(RemoteException e) {
					// A failing listener is logged and skipped so the rest are still notified.
					Logger.jimi().w("ChatAdapter", "Error while diffusing message to listener", e);
				}
			}
			// 终止广播
			chatAdapter.listeners.finishBroadcast();
		}
	}

	public final void stateChanged(Chat chat, ChatState state) {
		
		// Stored before the broadcast so listeners reading the adapter's state see the new value.
		chatAdapter.state = state.name();
		
		synchronized(this) {
			
			// 启动广播
			final int count = chatAdapter.listeners.beginBroadcast();
			// 循环遍历通知状态改变
			for(int i = 0; i < count; i++) {
				try {
					chatAdapter.listeners.getBroadcastItem(i).stateChanged(chatAdapter);
				}
				catch(RemoteException e) {
					Logger.jimi().w("ChatAdapter", e.getMessage());
				}
			}
			// 终止广播
			chatAdapter.listeners.finishBroadcast();
		}
	}
}
