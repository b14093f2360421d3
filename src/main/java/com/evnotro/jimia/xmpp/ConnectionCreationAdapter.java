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
		// The creation listener is static, so every connection is announced to every adapter; each
		// adapter's reconnect listener only goes on its own connection.
		if (connection == this.connectionAdapter.getAdaptee()) {
			connection.addConnectionListener(this.connectionAdapter.reconnector);
		}
	}

}
