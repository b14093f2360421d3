package com.evnotro.jimia.xmpp.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * ***AIDL***，Xmpp连接定义
 */
public interface IXmppConnection extends IInterface {

	/**
	 * Every call may cross a process boundary, so each one can fail with RemoteException even when
	 * the service itself never throws.
	 */
	public abstract boolean connect() throws RemoteException;

	public abstract boolean login() throws RemoteException;

	public abstract boolean connectSync() throws RemoteException;

	public abstract void connectAsync() throws RemoteException;

	public abstract boolean disConnect() throws RemoteException;

	public abstract void addConnectionListener(IConnectionListener listener)
			throws RemoteException;

	public abstract void removeConnectionListener(IConnectionListener listener)
			throws RemoteException;

	public abstract void addMUCRoomChangedListener(
			IMUCRoomChangedListener listener) throws RemoteException;

	public abstract void removeMUCRoomChangedListener(
			IMUCRoomChangedListener listener) throws RemoteException;

	public abstract void addTopicRemindListener(ITopicRemindListener listener)
			throws RemoteException;

	public abstract void removeTopicRemindListener(
			ITopicRemindListener listener) throws RemoteException;

	public abstract boolean isAuthentificated() throws RemoteException;

	/**
	 * The int status is sent before the message string, and the service reads them in that same
	 * order.
	 */
	public abstract void changeStatus(int Status, String statusMessage)
			throws RemoteException;

	public abstract boolean requestTopicUnread() throws RemoteException;

	/**
	 * Latitude goes first. The service reads the two doubles in argument order, so swapping them
	 * here swaps the coordinates.
	 */
	public abstract boolean sendLocation(double lat, double lon)
			throws RemoteException;
	
	public String getErrorMessage() throws RemoteException;

	/**
	 * The manager getters may return null, in which case the service replies with a null binder.
	 */
	public abstract IRoster getRoster() throws RemoteException;

	public abstract IChatManager getChatManager() throws RemoteException;

	public abstract IMUChatManager getMUChatManager() throws RemoteException;

	public abstract IPrivacyListManager getPrivacyListManager()
			throws RemoteException;

	public abstract IContactManager getContactManager() throws RemoteException;
}
