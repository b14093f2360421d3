/*
 * Adapts one Smack multi-user chat room to the IMUChat binder interface and feeds what happens in
 * the room into the shared ContactManager. The constructor registers the adapter as a packet
 * listener for presence and message packets from the room, and processPacket hands each packet to
 * a shared executor. Presence packets update member state through leaveRoom, updatePresence,
 * joinRoom and addContact. Message packets are wrapped as model messages, tagged with the sender
 * node and an action code, and broadcast to the registered IMUCMessageListeners. join enters the
 * room without any backlog, getHistoryMessages pages history with a blocking IQ, and leave stops
 * listening and exits.
 */
package com.evnotro.jimia.xmpp;

import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.evnotro.jimi.JimiImService;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.utils.PresenceType;
import com.evnotro.jimia.utils.Status;
import com.evnotro.jimia.xmpp.aidl.IContactManager;
import com.evnotro.jimia.xmpp.aidl.IMUCMessageListener;
import com.evnotro.jimia.xmpp.aidl.IMUChat;
import com.evnotro.jimia.xmpp.packet.HistoryMessages;
import com.evnotro.jimia.xmpp.packet.JimiUser;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromContainsFilter;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.packet.MUCUser;

public class MUChatAdapter extends IMUChat.Stub implements PacketListener {
	//房间类型
	public static final int TYPE_NEARBY_ROOM = 0;
	public static final int TYPE_TOPIC_ROOM = 1;
	private final ContactManager mContactManager;

	private final XMPPConnection mConnection;
	
	/**
	 * Static, so it is shared by every adapter; it is assigned only while null, so all later
	 * adapters reuse the executor taken from the first service passed in.
	 */
	private static ExecutorService executor;
	
	//本地用户的node
	private String mLocalNode;
	//房间号
	private final String mRoomId;
	//房间名称
	private final String mRoomName;
	//消息列表
	private final List mMessages;

	/**
	 * Text of the last failure from getHistoryMessages or sendMessage; it stays null until one
	 * fails and is never cleared.
	 */
	private String mErrorMsg;
	//房间类型
	private final int mType;

	private final MultiUserChat mMultiUserChat;

	/**
	 * Holds IMUCMessageListener binders; handleMessage broadcasts each room message to them.
	 */
	private RemoteCallbackList messageListeners = new RemoteCallbackList();
	/**
	 * Set only through setOpen and read only through isOpen; nothing else in this class reads it.
	 */
	private boolean open;
	
	//用户加入房间的方式
	public static final int JOIN_MODE_INIT = 10;
	public static final int JOIN_MODE_CHANGE = 11;
	
	/**
	 * 构造函数
	 * 进行packetlistener，接收房间里好友信息
	 * @param connection  服务器连接
	 * @param contactManager  好友管理类
	 * @param roomId   房间号
	 * @param roomName  房间名字
	 * @param type  房间类型 0：nearByChatRoom附近的房间，1：topicChatRoom话题的房间
	 * @param localNode   本地用户的node
	 */
	public MUChatAdapter(XMPPConnection connection, IContactManager contactManager, 
			String roomId,String roomName, int type, String localNode, JimiImService service) {
		this.mConnection = connection;
		this.mContactManager = ((ContactManager) contactManager);
		if(null == executor) {
			executor = JimiUtils.getExecutor(service);
		}

		// getMessages hands out this same instance, so callers share the live list rather than a
		// copy.
		this.mMessages = new LinkedList();
		//存储本地用户的node
		this.mLocalNode = localNode;
		//房间号
		this.mRoomId = roomId;
		
		this.mRoomName = roomName;
		//房间类型
		this.mType = type;
		// The nickname is not chosen here; join passes mLocalNode as the nickname.
		this.mMultiUserChat = new MultiUserChat(connection, roomId);
		
		String multiChatRoom = mMultiUserChat.getRoom();		
		
		// Matches any sender whose address contains the room address, e.g. both the bare room and
		// room/nick occupants.
		PacketFilter filter = new FromContainsFilter(multiChatRoom);
		
		PacketFilter present_type = new PacketTypeFilter(Presence.class);
		PacketFilter message_type = new PacketTypeFilter(Message.class);
		OrFilter type_filter = new OrFilter(present_type, message_type);
		PacketFilter andFilter = new AndFilter(type_filter, filter);
		// The listener is active from construction, before join, and stays active until leave
		// removes it.
		connection.addPacketListener(this, andFilter);
	}
	
	/**
	 * Processes a room presence: errors are only logged; otherwise the occupant nick (the
	 * resource) drives contact updates, then the muc#user and jimi extensions are read.
	 */
	final void handlePresence(Packet packet){
		//处理MUC在线状态消息
		Presence presence = (Presence) packet;
		if (presence.getError() != null) {
			Logger.xmpp().e("MUChatAdapter",presence.getError().toString());
		}else {
			//获取用户node
			String node = StringUtils.parseResource(presence.getFrom());
			if(node.equals(mRoomId)){
				Logger.xmpp().e("MUChatAdapter","Ignore my own presence");
			}else{
				// An empty resource, i.e. a presence from the bare room address, skips the leave
				// and presence update but still reaches the extension parsing below.
				if(!TextUtils.isEmpty(node)){
					Logger.xmpp().d("MUChatAdapter","Deal with the native presence...");
		
					//获取状态码
					int mapCode = PresenceType.getPresenceType(presence);

					// A presence type of 200 is handled as the member leaving: leaveRoom runs and
					// the method returns, even on exception, so the extensions of that presence
					// are not read.
					if (mapCode == 200){
						try {
							mContactManager.leaveRoom(mRoomId,mType,node);
							return;
						} catch (Exception e) {
							Logger.xmpp().e("MUChatAdapter", e.getMessage(), e);
							return;
						}
					}else{
						mContactManager.updatePresence(node,presence);
					}
				}
				
				// 从MUC的成员扩展中取得真实JId
				PacketExtension pe = presence.getExtension(
						"x", "http://jabber.org/protocol/muc#user");
				// The item's JID is the member's full address; a Contact is built from it with
				// this presence's status and the current time as its join time.
				if (pe != null && pe instanceof MUCUser) {
					MUCUser mucUser = (MUCUser) pe;
					MUCUser.Item mi = mucUser.getItem();
					if (mi != null) {
						String jid = mi.getJid();
						Logger.xmpp().d("MUChatAdapter","处理MUC扩展包->jid:" + jid);
						
						Contact contact = new Contact(jid);
						contact.setStatus(presence);
						contact.setJoinTime(System.currentTimeMillis());
						try {
							mContactManager.joinRoom(mRoomId,mType, contact);
						} catch (Exception e) {
							Logger.xmpp().e("MUChatAdapter", e);
						}
					} else {
						Logger.xmpp().d("MUChatAdapter","mucUser.getItem == null");
					}
				}
				
				//获取jimi外部扩展集合
				pe  = presence.getExtension("jimi", "com:jimi:user");				
				if(pe != null){
					// The cast relies on the jimi/com:jimi:user extension being parsed into a
					// JimiUser; any other type here throws ClassCastException.
					JimiUser user = (JimiUser)pe;
					//小心扩展包中的房间号与jid
					List<JimiUser.Item> items = user.getItems();
					// Every item but the local user's own is added.
					for(JimiUser.Item item : items){
						if(!StringUtils.parseName(item.getJid()).equals(mLocalNode)){
							Contact contact = new Contact(item);
							contact.setJoinTime(System.currentTimeMillis());
							try {
								mContactManager.addContact(contact);
							} catch (Exception e) {
								Logger.xmpp().e("MUChatAdapter", e);
							}
						}else{
							continue;
						}
					}
					
				}

			}
		}
	}
	
	/**
	 * Null is ignored; RemoteCallbackList keys entries by the listener's binder.
	 */
	@Override
	public void addMessageListener(IMUCMessageListener listener){
		if (listener != null) {
			messageListeners.register(listener);
		}
	}

	final void handleMessage(Packet packet){
		//忽略房间本身发出的消息
		Message message = (Message) packet;
		// Only a sender equal to the bare room address is ignored; occupants always send as
		// room/nick.
		if(mMultiUserChat.getRoom().equals(message.getFrom())){
			Logger.xmpp().d("MUChatAdapter", "REV MSG from "+ mMultiUserChat.getRoom()+" ignore it!");
		}else{
			com.evnotro.jimia.models.Message msg = new com.evnotro.jimia.models.Message(message);
			String node = StringUtils.parseResource(message.getFrom());
			// The nick (resource) is used as the node; action 10 marks messages from the local
			// user's own node and 11 marks all others.
			msg.setNode(node);
			
			//来自本地用户的信息
			if(node.equals(mLocalNode)){
				msg.setAction(10);
				
			}else{
				msg.setAction(11);
			}

			// RemoteCallbackList allows only one broadcast at a time, and a second beginBroadcast
			// throws IllegalStateException, so the broadcast runs under this lock.
			synchronized (this) {
				final int N = messageListeners.beginBroadcast();
				for (int i = 0; i < N; i++) {
					try {
						IMUCMessageListener listener = (IMUCMessageListener) messageListeners
								.getBroadcastItem(i);
						listener.processMessage(this, msg);
					} catch (RemoteException ex) {
						// A failing listener, e.g. one in a dead process, is logged and the loop
						// goes on to the next one.
						Logger.xmpp().w("MUChatAdapter", ex.getMessage());
					}
				}
				messageListeners.finishBroadcast();
			}
			
			// The detail lookup is skipped when the contact is already known or is the local user.
			mContactManager.setContactOnChat(node);
			if (!mContactManager.containsContact(Contact
					.getJidFromNode(node)) && !node.equals(mLocalNode)) {
				Logger.xmpp().d("MUChatAdapter","Can's get the detail user info of node:"+
								node+" in the coming message. Try to obtain it.");
				// The lookup is asynchronous, so the message has already reached listeners before
				// the contact details exist.
				mContactManager.requestContactAsync(msg.getJId(), 0L);
			}
			
		}

	}
	
	@Override
	public void changeStatus(PresenceAdapter myStatus){
		// Only the status mode is mapped; the text comes from getStatusText, unchanged.
		Presence.Mode mode  = Status.getPresenceModeFromStatus(myStatus.getStatus());
		Logger.xmpp().i("MUChatAdapter","Change user's status:"+mode);
		
		if(mMultiUserChat != null)
			mMultiUserChat.changeAvailabilityStatus(myStatus.getStatusText(),mode);
	}

	@Override
	public String getErrorMsg(){
		return mErrorMsg;
	}
	
	
	@Override
	public List getHistoryMessages(String packetId,String requestType){
		List messages = null;
		if(!(TextUtils.isEmpty(packetId) && requestType.equals(HistoryMessages.RequestType.before.name()))){
			messages  = new ArrayList();
			HistoryMessages request = new HistoryMessages();
			request.setType(IQ.Type.GET);
			request.setJimiType(HistoryMessages.JimiType.roominfo.name());
			request.setRequestType(requestType);
			request.setRoomJid(mRoomId);
			request.setMessageId(packetId);
			
			// The collector is created before sending so that a fast reply cannot arrive before
			// anything is waiting for its packet id.
			PacketCollector collector = mConnection
					.createPacketCollector(new PacketIDFilter(request
							.getPacketID()));
			mConnection.sendPacket(request);
			HistoryMessages response = (HistoryMessages) collector
					.nextResult(SmackConfiguration.getPacketReplyTimeout());
			// Cancelled whether or not a reply came, so the collector stops queueing packets.
			collector.cancel();
			if (response == null) {
				mErrorMsg = "GetHistoryMessages answer == null";
				Logger.xmpp().w("MUChatAdapter", "获取历史消息记录为NULL");
				messages = null;
			} else {
				if (response.getError() != null) {
					mErrorMsg = response.getError()+"";
					Logger.xmpp().e("MUChatAdapter", "获取历史消息出错:"+response.getError());
					messages = null;
				} else {
					Logger.xmpp().i("MUChatAdapter", "获取历史消息：" + response.toString());
					
					switch (HistoryMessages.JimiType.fromString(response.getJimiType())) {
					case nomessageid:
						Logger.xmpp().e("MUChatAdapter", "发送的消息ID错误或不存在");
						messages = null;
						break;
					case reachtopmessage:
					case nomessage:
						break;
					case historymessage:
						// Messages are added in the order the server returned them, using the same
						// node and action rules as handleMessage.
						List<Message> hisMessages = response.getMessages();
						for(Message msg : hisMessages ){
							com.evnotro.jimia.models.Message mucmsg = new com.evnotro.jimia.models.Message(msg);
							String node = StringUtils.parseResource(msg.getFrom());
							mucmsg.setNode(node);
							//来自本地用户的信息
							if(node.equals(mLocalNode)){
								mucmsg.setAction(10);
								
							}else{
								mucmsg.setAction(11);
									
								// Here the contact check uses the message's JID, and only for
								// senders other than the local user.
								mContactManager.setContactOnChat(node);
								if (!mContactManager.containsContact(mucmsg
										.getJId())) {
									mContactManager.requestContactAsync(mucmsg.getJId(), 0L);
								}
								
							}
							messages.add(mucmsg);
						}						
						break;
					default:
						messages = null;
						break;
					}	
				}

			}
			return messages;
		}else{
			return messages;
		}

	}

	@Override
	public List getMessages(){
		return mMessages;
	}
	
	@Override
	public String getRoomId(){
		return mRoomId;
	}
	
	@Override
	public String getRoomName(){
		return mRoomName;
	}
	
	@Override
	public int getType(){
		return mType;
	}
	
	@Override
	public boolean isNearbyRoom(){
		return mType == TYPE_NEARBY_ROOM;
	}
	
	@Override
	public boolean isOpen(){
		return open;
	}
	
	/**
	 * 加入MUC房间
	 * @param mode 加入方式
	 * @return 是否已加入
	 * @throws RemoteException
	 */
	@Override
	public boolean join(int mode) throws RemoteException{
		// The local node serves as the nickname. The result is false only when it is null; any
		// join failure is logged and rethrown as a RemoteException with no detail.
		if(mMultiUserChat != null && mLocalNode != null){
			try {
				DiscussionHistory history = new DiscussionHistory();
				// Zero characters and zero stanzas ask the room to send no backlog on entry;
				// earlier messages come from getHistoryMessages instead.
				history.setMaxChars(0);
				history.setMaxStanzas(0);
				mMultiUserChat.join(mLocalNode, null, history, SmackConfiguration.getPacketReplyTimeout());
				return true;
			} catch (XMPPException e) {
				Logger.xmpp().e("MUChatAdapter", e.getMessage(), e);
				throw new RemoteException();
			} catch (Exception e) {
				Logger.xmpp().e("MUChatAdapter", e.getMessage(), e);
				throw new RemoteException();
			}	
		}
		return false;
		
	}
	
	@Override
	public void leave(){
		if(mConnection != null){
			// The listener is removed first, so no more packets are dispatched while leaving. Only
			// the constructor adds it, so a left adapter receives nothing even if it joins again.
			mConnection.removePacketListener(this);
		}	
		if(mMultiUserChat != null){
			mMultiUserChat.leave();
		}

	}
	
	@Override
	public void processPacket(final Packet packet) {
		// Runs on Smack's listener thread; handing the work to the executor keeps ContactManager
		// and binder calls off that thread.
		executor.execute(new PacketDispatcher(this, packet));		
	}
	
	@Override
	public void removeMessageListener(IMUCMessageListener listener){
		if (listener != null) {
			messageListeners.unregister(listener);
		}
	}
	/**
	 * 本地用户在MUC房间中发言
	 */
	@Override
	public void sendMessage(String message) throws RemoteException{
		// On failure the text goes to mErrorMsg and an empty RemoteException is thrown, so callers
		// read the cause from getErrorMsg.
		try {
			mMultiUserChat.sendMessage(message);
		} catch (Exception e) {
			this.mErrorMsg = e.getMessage();
			Logger.xmpp().e("MUChatAdapter", e.getMessage(), e);
			throw new RemoteException();
		}
		
	}
	
	@Override
	public void setOpen(boolean open){
		this.open = open;
	}
}
