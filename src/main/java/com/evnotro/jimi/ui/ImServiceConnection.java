/*
 * Receives the IM service binding for MainSegmentActivity: it stores the facade from the binder,
 * switches the service into in-app mode when the binder is a JimiImBinder, and then starts the
 * service as well. On disconnect only the facade reference is cleared.
 */
package com.evnotro.jimi.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evnotro.jimi.JimiImService;
import com.evnotro.jimia.xmpp.aidl.IXmppFacade;

final class ImServiceConnection implements ServiceConnection {
    
    private MainSegmentActivity activity;
    
    ImServiceConnection(MainSegmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName cn, IBinder boundService) {
        activity.xmppFacade = IXmppFacade.Stub.asInterface(boundService);
        // The cast and in-app flag happen only when asInterface hands back a JimiImBinder;
        // otherwise only xmppFacade is set.
        if (activity.xmppFacade instanceof JimiImService.JimiImBinder) {
            activity.imBinder = (JimiImService.JimiImBinder) activity.xmppFacade;
            // Bound right after the main screen was created, so the app's interface is shown.
            activity.imBinder.getService().setInAppInterface(true);
        }
        // Starting the service as well as binding it keeps it running as a started service, not
        // only while bound.
        activity.startService(MainSegmentActivity.serviceIntent);
    }

    @Override
    public final void onServiceDisconnected(ComponentName cn) {
        activity.xmppFacade = null;
    }
}
