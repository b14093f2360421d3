/*
 * Service connection for LoadingActivity: on connect it wraps the binder as an IXmppFacade proxy,
 * stores it in the activity and starts a fresh XmppLoginTask with it; on disconnect it clears the
 * stored facade.
 */
package com.evnotro.jimi.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evnotro.jimia.xmpp.aidl.IXmppFacade;

final class JimiServiceConnection implements ServiceConnection {
	
	private LoadingActivity activity;
	
	JimiServiceConnection(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		// 获取服务的通信信道
		activity.xmppFacade = IXmppFacade.Stub.asInterface(service);
		
		// An earlier login task is cancelled and dropped first, so each new connection starts
		// exactly one login.
		if (activity.loginTask != null) {
			activity.loginTask.cancel(true);
			activity.loginTask = null;
		}
		activity.loginTask = new XmppLoginTask(activity, activity);
		activity.loginTask.execute(activity.xmppFacade);
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		activity.xmppFacade = null;
	}
}
