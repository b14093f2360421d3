/*
 * Joins the nearby public chat room once a room id arrives, unless the id is empty or the service
 * is already in a nearby room. On success it marks the service as in the room, pushes the current
 * status if it is nonzero and announces the chat; on failure it calls startSendLocation(0).
 */
package com.evnotro.jimia.xmpp;

import android.text.TextUtils;

import com.evnotro.jimi.utils.Logger;

/**
 * 自动加入附近的公共聊天室
 */
final class NearbyRoomJoiner implements Runnable {
	
	private String roomId;
	private String roomName;
	private MUCRoomChangedListener owner;
	
	NearbyRoomJoiner(MUCRoomChangedListener owner, String roomId, String roomName) {
		this.owner = owner;
		this.roomId = roomId;
		this.roomName = roomName;
	}
	
	public final void run() {
		if(!TextUtils.isEmpty(roomId) && !owner.chatManager.service.isInNearbyChatRoom()){
			Logger.jimi().d("MUChatManager", "获取到附近房间号:" + roomId + ",自动加入房间...");
			// 记录下最新的房间roomId号
			owner.chatManager.nearbyRoomId = roomId;
			MUChatAdapter chat = owner.chatManager.openChat(roomId, roomName, MUChatAdapter.TYPE_NEARBY_ROOM);
			boolean success = false;
			try {
				success = chat.join(MUChatAdapter.JOIN_MODE_INIT);
			} catch (Exception e) {
				// 加入异常按加入失败处理
			}
			if(success){
				Logger.jimi().d("MUChatManager", "成功加入附近公共聊天室！roomID：" + roomId);
				owner.chatManager.service.setInNearbyChatRoom(true);
				if(owner.chatManager.status != 0){
					PresenceAdapter presence = new PresenceAdapter();
					presence.setStatus(owner.chatManager.status);
					chat.changeStatus(presence);
				}
				owner.chatManager.notifyChatCreated(chat);
			}else {
				owner.chatManager.service.startSendLocation(0);
			}
		}else {
			Logger.jimi().d("MUChatManager","返回的房间号为空获取已经在公共聊天室中 不做任何处理");
		}
	}
	
}
