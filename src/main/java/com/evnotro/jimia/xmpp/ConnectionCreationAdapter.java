package com.evnotro.jimia.xmpp;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionCreationListener;

final class ConnectionCreationAdapter implements ConnectionCreationListener {

	private XmppConnectionAdapter connectionAdapter;

	ConnectionCreationAdapter(XmppConnectionAdapter connectionAdapter) {
		this.connectionAdapter = connectionAdapter;
	}

	@Override
	public final void connectionCreated(Connection connection) {
		// Adds the adapter's reconnect listener to each newly created connection, so it receives
		// that connection's events.
		connection.addConnectionListener(this.connectionAdapter.reconnector);
	}

}
