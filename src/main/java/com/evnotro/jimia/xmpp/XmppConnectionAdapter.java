package com.evnotro.jimia.xmpp;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.evnotro.jimi.JimiApp;
import com.evnotro.jimi.JimiImService;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.utils.Status;
import com.evnotro.jimia.xmpp.aidl.IChatManager;
import com.evnotro.jimia.xmpp.aidl.IConnectionListener;
import com.evnotro.jimia.xmpp.aidl.IContactManager;
import com.evnotro.jimia.xmpp.aidl.IMUCRoomChangedListener;
import com.evnotro.jimia.xmpp.aidl.IMUChatManager;
import com.evnotro.jimia.xmpp.aidl.IPrivacyListManager;
import com.evnotro.jimia.xmpp.aidl.IRoster;
import com.evnotro.jimia.xmpp.aidl.ITopicRemindListener;
import com.evnotro.jimia.xmpp.aidl.IXmppConnection;
import com.evnotro.jimia.xmpp.packet.POIRoom;
import com.evnotro.jimia.xmpp.packet.TopicRemind;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PrivacyListManager;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;

/**
 * Binder-side wrapper around one XMPPConnection. The chat, contact, MUC and privacy managers are
 * created only by a successful login(), so their getters return null before that.
 */
public class XmppConnectionAdapter extends IXmppConnection.Stub {

	final JimiImService service;

	private final String username;

	private final String password;

	private String resource;

	private final XMPPConnection connection;

	/**
	 * Each listener kind has its own RemoteCallbackList, so callbacks from processes that have
	 * died are dropped automatically.
	 */
	private RemoteCallbackList connectionListeners = new RemoteCallbackList();

	private RemoteCallbackList mucRoomListeners = new RemoteCallbackList();
	
	private RemoteCallbackList topicRemindListeners = new RemoteCallbackList();
	
	/**
	 * 
	 * The used login status of the client
	 */
	private int status;

	/**
	 * Set by connect, login, sendLocation and requestTopicUnread when they fail, and never cleared
	 * on success. Read it only after a false return.
	 */
	private String errorMessage;

	private ChatManagerAdapter chatManager;

	private MUChatManager muChatManager;

	private ContactManager contactManager;
	
	private IPrivacyListManager privacyListManager;
	
	final JimiApp app;
	
	/**
	 * app的监听器 
	 */
	ReconnectListener reconnector;
	
	public XmppConnectionAdapter(ConnectionConfiguration connConfig,
			String username, String password, JimiImService service) {
		this(new XMPPConnection(connConfig), username, password, service);
	}

	public XmppConnectionAdapter(String server, String username,
			String password, JimiImService service) {
		this(new XMPPConnection(server), username, password, service);
	}

	public XmppConnectionAdapter(XMPPConnection connection, String username,
			String password, JimiImService service) {
		this.connection = connection;
		this.username = username;
		this.password = password;
		this.resource = "android";
		this.service = service;

		this.app = JimiUtils.getJimiApplication(this.service);
		
		// The reconnector must exist before the creation listener below is added, because
		// ConnectionCreationAdapter reads it when a connection is created.
		this.reconnector = new ReconnectListener(this,connection);
		
		// This listener is registered statically on Connection, so it hears of every connection
		// created from now on; it gives the reconnector to this adapter's connection only.
		Connection.addConnectionCreationListener(new ConnectionCreationAdapter(this));
	}

	/********************************************************************
	 * *********Connection control methods Implements the
	 * IXmppConnection.Stub class ********
	 **********************************************************************/

	/**
	 * Register a new connection listener to this connection
	 * 
	 * @param listener
	 *            the connection listener
	 * 
	 * @see IConnectionListener
	 */
	@Override
	public void addConnectionListener(IConnectionListener listener) {
		// Null listeners are ignored here and in the other add and remove methods below.
		if (listener != null) {
			connectionListeners.register(listener);
		}
	}

	/**
	 * Remove a connection listener from this connection
	 * 
	 * @param listener
	 *            the connection listener
	 */
	@Override
	public void removeConnectionListener(IConnectionListener listener) {
		if (listener != null) {
			connectionListeners.unregister(listener);
		}
	}

	@Override
	public void addMUCRoomChangedListener(IMUCRoomChangedListener listener) {
		if (listener != null) {
			mucRoomListeners.register(listener);
		}
	}

	@Override
	public void removeMUCRoomChangedListener(IMUCRoomChangedListener listener) {
		if (listener != null) {
			mucRoomListeners.unregister(listener);
		}
	}
	
	@Override
	public void addTopicRemindListener(ITopicRemindListener listener) {
		if (listener != null) {
			topicRemindListeners.register(listener);
		}
	}
	
	@Override
	public void removeTopicRemindListener(ITopicRemindListener listener) {
		if (listener != null) {
			topicRemindListeners.unregister(listener);
		}
	}
	
	/**
	 * Changes the user's status.
	 * 
	 * @param status
	 *            the new status
	 * @param statusText
	 * 
	 * @see Status
	 */
	@Override
	public void changeStatus(int status, String statusText) {
		// The presence sent is always of type available. A status with no presence mode resends
		// the last accepted status, and this.status changes only when the mapping succeeds.
		Presence presence = new Presence(Presence.Type.available);
		Presence.Mode mode = Status.getPresenceModeFromStatus(status);
		if (mode != null) {
			presence.setMode(mode);
			this.status = status;
		} else {
			mode = Status.getPresenceModeFromStatus(this.status);
			presence.setMode(mode);
		}
		connection.sendPacket(presence);
	}



	/**
	 * Connect to the remote host
	 * 
	 * @return true if the connection attempt succeeded
	 */
	@Override
	public boolean connect() {
		boolean result = true;
		// A connection that is already up counts as success, and connect() is not called again.
		if (!connection.isConnected()) {
			// Creates the privacy manager for this connection before the connect.
			PrivacyListManager.getInstanceFor(connection);
			try {
				this.connection.connect();
			} catch (XMPPException e) {
				Logger.xmpp().e("XmppConnectionAdapter",
						"Error while connecting", e);
				this.errorMessage = e.getMessage();
				result = false;
			}
		}
		return result;
	}

	/**
	 * Connect to the remote host asynchronously (a new thread will be started)
	 * 
	 */
	@Override
	public void connectAsync() {
		// Starts a thread only while the connection is neither connected nor authenticated.
		// Otherwise this call does nothing.
		if (!connection.isConnected() && !connection.isAuthenticated()) {
			new Thread(new ConnectTask(this)).start();
		}
	}

	/**
	 * Connect to the remote host synchronously: will first call connect() to
	 * try establishing a TCP connection, and then login() to authenticate the
	 * user on the connection
	 * 
	 * @see connect()
	 * @see login()
	 * 
	 * @return true if the connection attempt succeeded
	 */
	@Override
	public boolean connectSync() {
		// login() runs only if connect() succeeded.
		return connect() ? login() : false;
	}

	/**
	 * Disconnect from the remote host
	 * 
	 * @return true if the disconnection is not failed.
	 */
	@Override
	public boolean disConnect() {
		// Always returns true, whether or not anything was disconnected.
		if (connection != null && this.connection.isConnected()) {
			this.connection.disconnect();
		}
		return true;
	}

	/**
	 * Returns the ChatManager linked to this connection
	 * 
	 * @return ChatManager
	 */
	@Override
	public IChatManager getChatManager() {
		return this.chatManager;
	}

	/**
	 * Returns the ContactManager linked to this connection
	 * 
	 * @return ContactManager
	 */
	@Override
	public IContactManager getContactManager() {
		return this.contactManager;
	}

	/**
	 * Returns the Roster of this connection (= our contact list)
	 * 
	 * @return IRoster
	 */
	@Override
	public IRoster getRoster() {
		return null;
	}

	/**
	 * Returns the underlying connection adaptee used for the actual connection
	 * 
	 * @return Connection
	 */
	public XMPPConnection getAdaptee() {
		return this.connection;
	}

	/**
	 * Returns true if we're authenticated on the XMPP server
	 * 
	 * @return true if we're authenticated on the XMPP server
	 */
	@Override
	public boolean isAuthentificated() {
		return this.connection.isAuthenticated();
	}

	/**
	 * Returns true if we're connected to the XMPP server
	 * 
	 * @return true if we're connected to the XMPP server
	 */
	public boolean isConnected() {
		return this.connection.isConnected();
	}

	/**
	 * Login at the remote host with the given username and password.
	 * 
	 * @return true if the login attempt succeeded
	 */
	@Override
	public boolean login() {
		boolean result = true;
		// If already authenticated, this returns true and keeps the existing managers.
		if (!connection.isAuthenticated()) {
			if (connection.isConnected()) {
				try {
					connection.login(username, password, resource);

					// Every successful login replaces all managers with new instances bound to
					// this connection.
					chatManager = new ChatManagerAdapter(connection.getChatManager(), service);
					PrivacyListManager listMgr = PrivacyListManager.getInstanceFor(connection);
					// If no privacy manager is available, privacyListManager keeps its previous
					// value, which is null on the first login.
					if(listMgr!=null){
						privacyListManager = new PrivacyListManagerAdapter(listMgr);
					}else{
						Logger.xmpp().d("XmppConnectionAdapter", "sorry! PrivacyListManager is null!");
					}
					contactManager = new ContactManager(this, service);
					muChatManager = new MUChatManager(this, service);
					
					/**
					 * 设置为已连接
					 */
					app.setConnected(true);
				} catch (XMPPException e) {
					Logger.xmpp().e("XmppConnectionAdapter",
							"Error while connecting", e);
					// A fixed text replaces the exception message.
					this.errorMessage = "authenticated failed!";
					result = false;
				}
			} else {
				// Not connected: returns false without setting errorMessage.
				result = false;
			}
		}
		return result;
	}

	@Override
	public boolean sendLocation(double latitude, double longitude) {
		
		// Blocks the calling thread for up to Smack's packet reply timeout while waiting for the
		// answer to this position IQ.
		POIRoom room = new POIRoom();
		room.setLatitude(latitude);
		room.setLongitude(longitude);
		room.setType(IQ.Type.SET);
		room.setJimiType("userPosition");
		
		// 创建一个过滤器
		PacketIDFilter filter = new PacketIDFilter(room.getPacketID());
		// The collector is created before sending, so a fast reply cannot arrive before the
		// collector exists.
		PacketCollector collector = connection.createPacketCollector(filter);
		connection.sendPacket(room);
		
		// nextResult returns null when the timeout passes with no reply.
		POIRoom answeredRoom = (POIRoom) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
		//取消数据包接收器
		collector.cancel();
		if (answeredRoom == null) {
			this.errorMessage = "The answer of sendLocation is null";
			return false;
		} else if (answeredRoom.getError() != null) {
			this.errorMessage = "" + answeredRoom.getError();
			return false;
		} else {
			// Only a reply of type "roomJID" is broadcast. Other reply types still return true.
			if(answeredRoom.getJimiType().equals("roomJID")){
				/**
				 * 将获取到的nearby房间id和name通过广播消息给发广播通知
				 */
		        synchronized (this) {
		            // beginBroadcast cannot be nested on the same list, so broadcasts are
		            // serialized on this. A RemoteException from one listener is logged, and the
		            // remaining listeners are still called.
		            int n = mucRoomListeners.beginBroadcast();
		            for (int i=0; i<n; i++) {  
		            	IMUCRoomChangedListener ilistener = (IMUCRoomChangedListener)mucRoomListeners.getBroadcastItem(i);  
		                try {  
		                   ilistener.onNearbyRoomChanged(answeredRoom.getRoomJId(), answeredRoom.getRoomName());
		                } catch (RemoteException e) {
		                    Logger.jimi().e("XmppConnectionAdapter", e);
		                }  
		            }  
		            // Each beginBroadcast must be paired with finishBroadcast before the list can
		            // be broadcast again.
		            mucRoomListeners.finishBroadcast();
		        }  
			}
			return true;
		}
	}

	@Override
	public boolean requestTopicUnread() {
		// Uses the same request and reply pattern as sendLocation. A "topicremind" reply passes
		// the total, founder and partner unread counts to the listeners.
		TopicRemind request = new TopicRemind();
		request.setJimiType("unreadevent");
		request.setType(IQ.Type.SET);
		
		// 创建一个过滤器
		PacketIDFilter filter = new PacketIDFilter(request.getPacketID());
		PacketCollector collector = connection.createPacketCollector(filter);
		connection.sendPacket(request);
		
		TopicRemind answeredRemind = (TopicRemind) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
		//取消数据包接收器
		collector.cancel();
		if (answeredRemind == null) {
			this.errorMessage = "The answer of requestTopicUnread is null";
			return false;
		} else if (answeredRemind.getError() != null) {
			this.errorMessage = "" + answeredRemind.getError();
			return false;
		} else {
			if(answeredRemind.getJimiType().equals("topicremind")){
				/**
				 * 将获取到的话题未读数通知给监听器
				 */
				Logger.xmpp().d("XmppConnectionAdapter","获取到话题未读提醒："+answeredRemind.toString());
		        synchronized (this) {
		            int n = topicRemindListeners.beginBroadcast();
		            for (int i=0; i<n; i++) {  
		            	ITopicRemindListener ilistener = (ITopicRemindListener)topicRemindListeners.getBroadcastItem(i);  
		                try {  
		                	ilistener.onTopicRemind(
		                		answeredRemind.getTotalUnread(),answeredRemind.getFounderUnread(),answeredRemind.getPartnerUnread());
		                } catch (RemoteException e) {
		                    Logger.jimi().e("XmppConnectionAdapter", e);
		                }  
		            }  
		            topicRemindListeners.finishBroadcast();
		        }  
			}
			return true;
		}
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Does nothing when there is no reconnector.
	 */
	public void reconnect() {
		if (reconnector!=null){
			reconnector.tryReconnect();
		}
	}

	@Override
	public IMUChatManager getMUChatManager() {
		return muChatManager;
	}

	@Override
	public IPrivacyListManager getPrivacyListManager() {
		return privacyListManager;
	}
	
	
}
