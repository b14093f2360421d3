/*
 * Keeps the settings screen's XMPP facade and contact manager in step with the service binding:
 * both are set on connect and cleared on disconnect.
 */
package com.evnotro.jimi.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.xmpp.aidl.IXmppFacade;

final class SettingsServiceConnection implements ServiceConnection
{
	private SettingsActivity activity;

	SettingsServiceConnection(SettingsActivity parent)
	{
		activity = parent;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service)
	{
		activity.xmppFacade = IXmppFacade.Stub.asInterface(service);

		try
		{
			// asInterface returns null for a null binder, and in that case the contact manager is
			// left unchanged.
			if (null != activity.xmppFacade)
			{
				activity.contactManager = activity.xmppFacade.getContactManager();
			}
		}
		catch (RemoteException e)
		{
			// A remote failure is logged, leaving the facade set but the contact manager not
			// updated.
			Logger.jimi().e(SettingsActivity.TAG, e);
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName className)
	{
		activity.xmppFacade = null;
		activity.contactManager = null;
	}

}
