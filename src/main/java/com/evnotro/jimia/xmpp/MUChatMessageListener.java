/*
 * Reacts to group messages, but only from the nearby room. If the message's JID equals the local
 * user's JID, the current time is stored as the last nearby-notify time. A message from anyone
 * else sends a broadcast intent instead.
 */
package com.evnotro.jimia.xmpp;

import android.content.Intent;
import android.os.RemoteException;

import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.Message;
import com.evnotro.jimia.xmpp.aidl.IMUCMessageListener;
import com.evnotro.jimia.xmpp.aidl.IMUChat;

final class MUChatMessageListener extends IMUCMessageListener.Stub {

	private MUChatManager chatManager;

	MUChatMessageListener(MUChatManager chatManager) {
		this.chatManager = chatManager;
	}

	// Handles a group chat message of the nearby room
	@Override
	public final void processMessage(IMUChat chat, Message msg)
			throws RemoteException {
		
		Logger.jimi().i("MUChatManager", "收到RoomID为："+chat.getRoomId()+" 的群聊消息");
		
		// A message from any other room is only logged above.
		if(chat.isNearbyRoom()){
			//如果消息来源自己,更新最后一次通知时间
			if(msg.getJId().equals(this.chatManager.localUser.getJId())){
				//更新最后一次通知时间
				this.chatManager.service.setLastNearbyNotifyTime(System.currentTimeMillis());
			}else{
				//广播附近的人的消息通知
				this.chatManager.service.sendBroadcast(new Intent("action.jimi.receive.muc.message"));
			}
		}
		
	}

}
