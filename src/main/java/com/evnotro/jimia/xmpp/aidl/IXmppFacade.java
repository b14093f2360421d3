package com.evnotro.jimia.xmpp.aidl;

import android.os.IInterface;
import android.os.RemoteException;

import com.evnotro.jimia.xmpp.PresenceAdapter;

/**
 * ***AIDL***，Xmpp服务门面定义
 */
public interface IXmppFacade extends IInterface {

	public abstract IXmppConnection createConnection() throws RemoteException;

	public abstract IRoster getRoster() throws RemoteException;

	/**
	 * Unlike IXmppConnection.connectSync, this returns nothing, so the reply for the same call
	 * name differs between the two interfaces.
	 */
	public abstract void connectSync() throws RemoteException;

	public abstract void connectAsync() throws RemoteException;

	public abstract void disconnect() throws RemoteException;

	public abstract IChatManager getChatManager() throws RemoteException;

	public abstract IContactManager getContactManager() throws RemoteException;

	public abstract IMUChatManager getMUChatManager() throws RemoteException;

	public abstract void changeStatus(int Status, String statusMessage)
			throws RemoteException;

	/**
	 * presence may be null. It is then sent as a zero marker and the service receives null.
	 */
	public abstract void sendPresencePacket(PresenceAdapter presence)
			throws RemoteException;

	public abstract boolean sendLocation(double lat, double lon)
			throws RemoteException;

	public abstract IPrivacyListManager getPrivacyListManager()
			throws RemoteException;
}
