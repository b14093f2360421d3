package com.evnotro.jimi.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.xmpp.aidl.IXmppFacade;

final class DiscoverServiceConnection implements ServiceConnection {

    private DiscoverActivity activity;

    DiscoverServiceConnection(DiscoverActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        activity.xmppFacade = IXmppFacade.Stub.asInterface(service);
        if (activity.xmppFacade != null) {
            try {
                activity.contactManager = activity.xmppFacade.getContactManager();
                activity.listView.doRefresh();
            } catch (RemoteException e) {
                Logger.jimi().e("DiscoverActivity", e);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        activity.xmppFacade = null;
        activity.contactManager = null;
    }
}
