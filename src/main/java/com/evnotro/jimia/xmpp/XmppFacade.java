/*
 * Exposes one XmppConnectionAdapter through IXmppFacade by forwarding connection, manager and
 * location calls to it. createConnection returns that same adapter and does not build a new one.
 * changeStatus and sendPresencePacket have empty bodies.
 */
package com.evnotro.jimia.xmpp;

import com.evnotro.jimia.xmpp.aidl.IChatManager;
import com.evnotro.jimia.xmpp.aidl.IContactManager;
import com.evnotro.jimia.xmpp.aidl.IMUChatManager;
import com.evnotro.jimia.xmpp.aidl.IPrivacyListManager;
import com.evnotro.jimia.xmpp.aidl.IRoster;
import com.evnotro.jimia.xmpp.aidl.IXmppConnection;
import com.evnotro.jimia.xmpp.aidl.IXmppFacade;

public class XmppFacade extends IXmppFacade.Stub {

	private final XmppConnectionAdapter connectionAdapter;

	public XmppFacade(XmppConnectionAdapter connectionAdapter) {
		this.connectionAdapter = connectionAdapter;
	}

	@Override
	public void changeStatus(int status, String statusText) {
	}

	@Override
	public void connectAsync() {
		connectionAdapter.connectAsync();
	}

	/**
	 * The boolean from connectSync is dropped here. A caller must check isAuthentificated or
	 * getErrorMessage on the connection to learn whether the connect worked.
	 */
	@Override
	public void connectSync() {
		connectionAdapter.connectSync();
	}


	@Override
	public void disconnect() {
		connectionAdapter.disConnect();
	}

	@Override
	public IXmppConnection createConnection() {
		return connectionAdapter;
	}

	/**
	 * The adapter assigns its chat, contact, MUC and privacy managers only inside a successful
	 * login. Before that, these getters return null.
	 */
	@Override
	public IChatManager getChatManager() {
		return connectionAdapter.getChatManager();
	}

	@Override
	public IContactManager getContactManager() {
		return connectionAdapter.getContactManager();
	}

	@Override
	public IRoster getRoster() {
		return connectionAdapter.getRoster();
	}

	@Override
	public boolean sendLocation(double latitude, double longitude) {
		return connectionAdapter.sendLocation(latitude, longitude);
	}

	@Override
	public void sendPresencePacket(PresenceAdapter presence) {
		
	}

	@Override
	public IMUChatManager getMUChatManager() {
		return connectionAdapter.getMUChatManager();
	}

	@Override
	public IPrivacyListManager getPrivacyListManager() {
		return connectionAdapter.getPrivacyListManager();
	}

}
