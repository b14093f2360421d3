/*
 * Keeps one MUChatAdapter per room id and exposes room creation, lookup, status changes,
 * invitations and teardown over the IMUChatManager binder interface. The constructor registers a
 * MUCRoomChangedListener on the connection adapter and takes the connection, ContactManager,
 * executor, local user and MultiChatService from the service. openChat builds an adapter, attaches
 * the shared messageRelay listener, swaps out any adapter already stored under the id and tells
 * MultiChatService that the room is open; destroyChat undoes this. nearbyRoomId selects the entry
 * that getNearbyChat returns and that changeStatus targets.
 */
package com.evnotro.jimia.xmpp;

import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.evnotro.jimi.JimiImService;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.jimia.service.MultiChatService;
import com.evnotro.jimia.xmpp.aidl.IMUCMessageListener;
import com.evnotro.jimia.xmpp.aidl.IMUChat;
import com.evnotro.jimia.xmpp.aidl.IMUChatManager;
import com.evnotro.jimia.xmpp.aidl.IMUChatManagerListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.packet.MUCUser;

public class MUChatManager extends IMUChatManager.Stub {
	/*
	 * MUC用户状态的值
	 */
	int status;
	final JimiImService service;
	final Executor executor;
	
	/**
	 * Room id to MUChatAdapter, keyed by the exact roomId string passed to openChat.
	 */
	private final Map chats = new HashMap();
	
	String nearbyRoomId;

	private XMPPConnection connection;
	private ContactManager contactManager;

	private final RemoteCallbackList listeners = new RemoteCallbackList();
	
	/**
	 * One relay instance is attached to every adapter that openChat creates.
	 */
	private final MUChatMessageListener messageRelay = new MUChatMessageListener(this);

	private final MultiChatService multiChatService;
	
	final LocalUser localUser;
	/**
	 * 构造函数
	 * 获取好友管理,注册房间监听器
	 * @param xmppAdpt
	 * @param service  后台服务
	 */
	public MUChatManager(XmppConnectionAdapter xmppAdpt,JimiImService service) { 
		// If the connection adapter throws, connection or contactManager stays null, and openChat
		// then returns null until the problem is resolved.
		try {
			xmppAdpt.addMUCRoomChangedListener(new MUCRoomChangedListener(this));
			this.connection = xmppAdpt.getAdaptee();	
			this.contactManager = ((ContactManager) xmppAdpt.getContactManager());	
		} catch (Exception e) {
			Logger.xmpp().e("MUChatManager", e.getMessage(), e);
		}
		this.service = service;
		executor = JimiUtils.getExecutor(service);
		localUser = JimiUtils.getLocalUser(service);
		multiChatService = JimiUtils.getMucService(service);
	}
	
	/**
	 * 开始建立会话 
	 * @param roomId  房间号
	 * @param roomName  房间名称
	 * @param type  房间类型
	 * @return MUChatAdatper，条件不足时为null
	 */
	final MUChatAdapter openChat(String roomId, String roomName,int type) {
		// All of these must be present because the adapter needs the connection, ContactManager,
		// local node and service; otherwise the result is null and nothing is stored.
		if ((this.connection == null) 
				|| (this.contactManager == null) 
				|| (this.localUser == null) 
				|| (TextUtils.isEmpty(localUser.getNode()))
				|| (service == null)) {
			Logger.xmpp().w("MUChatManager", 
					"mConnection == null || mContactManager == null || mLocalUser == null when getNewChat");
			return null;
		}
		//每个房间的消息监听独立
		MUChatAdapter chatAdapter = new MUChatAdapter(this.connection, this.contactManager, roomId, roomName, type,localUser.getNode(),service);
		chatAdapter.addMessageListener(messageRelay);
		// A new adapter replaces any earlier one under the same id. The earlier adapter leaves the
		// room and stops listening, so no packet is handled twice.
		if (chats.containsKey(roomId)){
			((MUChatAdapter) chats.remove(roomId)).leave();
		}
		chats.put(roomId, chatAdapter);
		// MultiChatService is told only after the adapter is stored under the id.
		multiChatService.openRoom(roomId);
		return chatAdapter;
	}
	
	/**
	 * 通知上层，创建新的会话成功
	 * @param chat  新建的房间会话
	 */
	final synchronized void notifyChatCreated(MUChatAdapter chat){
		// Synchronized because only one RemoteCallbackList broadcast may run at a time.
		Logger.xmpp().d("MUChatManager", "A new MultiUserChat is just created with roomId = "+chat.getRoomId());
		final int N = listeners.beginBroadcast();
		for (int i = 0; i < N; i++) {
			try {
				IMUChatManagerListener listener = (IMUChatManagerListener) listeners
						.getBroadcastItem(i);

				listener.multiChatCreated(chat);
			} catch (RemoteException ex) {
				Logger.xmpp().e("MUChatManager", ex.getMessage(), ex);
			}
		}
		listeners.finishBroadcast();
	}
	/*
	 * 添加监听事件
	 */
	@Override
	public void addMUChatCreationListener(IMUChatManagerListener listener) {
		if (listener != null) {
			this.listeners.register(listener);
		}
	}
	
	@Override
	public void changeStatus(int status) throws RemoteException{
		this.status = status;
		IMUChat chat = getNearbyChat();
		if(chat != null){
			// Only the status is set; the status text stays whatever PresenceAdapter defaults to.
			PresenceAdapter myStatus = new PresenceAdapter();
			myStatus.setStatus(this.status);
			
			chat.changeStatus(myStatus);
		}

	}
	/*
	 * 创建会话
	 */
	@Override
	public IMUChat createMUChat(String roomId, String roomName,IMUCMessageListener listener) {
		if(TextUtils.isEmpty(roomId)){
			Logger.xmpp().w("MUChatManager", "The roomId is NULL when createChat");
			return null;
		}
		
		// Strips any resource, e.g. room@host/nick becomes room@host, before the lookup.
		String pureroomId  = StringUtils.parseBareAddress(roomId);
		
		//如果已经存在这个房间了
		if (this.chats.containsKey(pureroomId)){
			MUChatAdapter chat = (MUChatAdapter)this.chats.get(pureroomId);
			chat.addMessageListener(listener);
			Logger.xmpp().i("MUChatManager", "There already has a MultiChatRoom with id:"+roomId+" return it!");
			return chat;
		}else{
			// New rooms made here are always topic rooms. A null listener is accepted because
			// addMessageListener ignores null.
			MUChatAdapter chat = this.openChat(roomId, roomName, MUChatAdapter.TYPE_TOPIC_ROOM);
			if (chat != null)
				chat.addMessageListener(listener);
			Logger.xmpp().i("MUChatManager", "has create Multichat for :"+roomId);
			
			return chat;
		}
	}
	
	/**
	 * 销毁当前房间下的会话
	 */
	@Override
	public void destroyChat(IMUChat chat) throws RemoteException {
		if(null == chat) return;
		
		// The order is leave the room, clear the nearby flag when needed, drop the map entry, then
		// close it in MultiChatService.
		chat.leave();
		if(chat.isNearbyRoom()){
			service.setInNearbyChatRoom(false);
		}
		this.chats.remove(chat.getRoomId());
		
		multiChatService.closeRoom(chat.getRoomId());
	}
	
	@Override
	public IMUChat getChat(String roomId) {
		// The lookup matches the exact key only, with no bare-address normalizing.
		return TextUtils.isEmpty(roomId) ? null : (IMUChat) this.chats.get(roomId);
	}
	
	@Override
	public IMUChat getNearbyChat(){
		return TextUtils.isEmpty(nearbyRoomId) ? null:getChat(nearbyRoomId);
	}
	/*
	 * 删除监听事件
	 */
	@Override
	public void removeMUChatCreationListener(IMUChatManagerListener listener) {
		if (listener != null) {
			this.listeners.unregister(listener);
		}
	}
	
	/*
	 * 邀请用户加入房间：邀请发给房间，由房间转给被邀请人（XEP-0045 mediated invitation）
	 */
	@Override
	public void invite(String roomId, String jid) throws RemoteException {
		// A mediated invitation: the message is addressed to the room, and the muc#user invite
		// names the invitee, with no reason text.
		if (this.connection == null || !this.connection.isAuthenticated()) {
			throw new RemoteException("Not signed in to invite " + jid);
		}
		MUCUser.Invite invite = new MUCUser.Invite();
		invite.setTo(jid);
		MUCUser extension = new MUCUser();
		extension.setInvite(invite);
		Message message = new Message(roomId);
		message.addExtension(extension);
		this.connection.sendPacket(message);
	}

	public void setContactManager(ContactManager contactManager){
		// Adapters that already exist keep the ContactManager they were built with; only later
		// openChat calls use this one.
		this.contactManager = contactManager;
	}

}
