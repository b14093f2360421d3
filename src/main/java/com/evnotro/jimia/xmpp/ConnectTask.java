/*
 * Runs connectSync on whatever thread executes it, which lets connectAsync start it on a new
 * thread. connectSync connects and then logs in. A RemoteException is logged and not rethrown.
 */
package com.evnotro.jimia.xmpp;

import android.os.RemoteException;

import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.xmpp.aidl.IXmppConnection;

final class ConnectTask implements Runnable {
	
	private XmppConnectionAdapter connectionAdapter;

	ConnectTask(XmppConnectionAdapter connectionAdapter) {
		this.connectionAdapter = connectionAdapter;
	}

	@Override
	public final void run() {
		try {
			// Called through the AIDL interface, which declares RemoteException
			IXmppConnection connection = this.connectionAdapter;
			connection.connectSync();
		} catch (RemoteException e) {
			Logger.xmpp().e("XmppConnectionAdapter",
					"Error while connecting asynchronously", e);
		}
	}
}
