/*
 * Handles an incoming chat message on a worker: when the chat is not open and the message has a
 * body, it registers the chat, tags the message and saves it as unread, and in each case that gets
 * that far without an exception it raises a notification.
 */
package com.evnotro.jimia.xmpp;

import android.os.RemoteException;

import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.Message;
import com.evnotro.jimia.xmpp.aidl.IChat;

import org.jivesoftware.smack.util.StringUtils;

/**
 * 投递消息
 */
final class MessageDeliveryTask implements Runnable {
	
	private IChat chat;
	private Message message;
	private ChatManagerListenerAdapter holder;
	
	MessageDeliveryTask(ChatManagerListenerAdapter holder, IChat chat, Message msg) {
		this.holder = holder;
		this.chat = chat;
		this.message = msg;
	}
	
	public final void run() {

		String jid;
		String msg;
		try {
			jid = chat.getContact().getJId();
			msg = message.getBody();
			// A message with a null body, or one for an open chat, skips saving and only goes to
			// notification.
			if (!chat.isOpen() && msg != null) {
				Logger.jimi().d("ChatManagerAdapter", "Back Received the message(jid:" + jid + "body:" + msg + ")");
				if (chat instanceof ChatAdapter)
					holder.chatManagerAdapter.chats.put(jid, (ChatAdapter) chat);
				// 保存聊天信息
				jid = chat.getContact().getJId();
				// The node is the local part of the jid, e.g. "user@host/res" gives "user".
				message.setNode(StringUtils.parseName(jid));
				message.setAction(11);
				holder.chatManagerAdapter.chatService.saveMessageAddUnread(message);
			}
			holder.chatManagerAdapter.service.sendNotification(jid, message, chat.isOpen());
		}
		catch (RemoteException e) {
			Logger.jimi().e("ChatManagerAdapter", e.getMessage(), e);
		}catch (Exception e1){
			Logger.jimi().e("ChatManagerAdapter", e1.getMessage(), e1);
		}
	}
	
}
