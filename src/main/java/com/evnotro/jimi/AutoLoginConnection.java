/*
 * Links AutoLoginService to the remote XMPP service. On connect it stores the binder proxy in the
 * service's xmppFacade field and starts the auto-login. On disconnect it sets that field back to
 * null.
 */
package com.evnotro.jimi;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.xmpp.aidl.IXmppFacade;

final class AutoLoginConnection implements ServiceConnection {

	private static final String TAG = "AutoLoginService";

	private AutoLoginService service;
	
	AutoLoginConnection(AutoLoginService service) {
		this.service = service;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		Logger.jimi().d(
				TAG,
				"onServiceConnected...");
		// asInterface wraps the binder in a proxy for calls to the bound service, and it is stored
		// before performAutoLogin is called.
		service.xmppFacade = IXmppFacade.Stub.asInterface(binder);
		AutoLoginService.performAutoLogin(service);
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		service.xmppFacade = null;
	}
}
