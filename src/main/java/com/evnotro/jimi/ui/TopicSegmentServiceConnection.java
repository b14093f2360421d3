/*
 * Binds TopicSegmentActivity to the XMPP facade. On connect it stores the facade and fetches the
 * contact manager. It then gives that manager to every topic adapter and refreshes the list view
 * of the current tab. If the contact manager is null, nothing beyond storing the facade happens.
 * Any exception is logged and swallowed.
 */
package com.evnotro.jimi.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.xmpp.aidl.IXmppFacade;

final class TopicSegmentServiceConnection implements ServiceConnection {

    private TopicSegmentActivity activity;

    TopicSegmentServiceConnection(TopicSegmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        activity.xmppFacade = IXmppFacade.Stub.asInterface(service);
        Logger.jimi().d("TopicSegmentActivity",
                "TopicSegmentActivity onServiceConnected:Facade:" + activity.xmppFacade);
        try {
            activity.contactManager = activity.xmppFacade.getContactManager();
            Logger.jimi().d("TopicSegmentActivity",
                    "TopicSegmentActivity onServiceConnected:" + activity.contactManager);
            if (activity.contactManager != null) {
                // Every adapter gets the manager before any refresh, so the refreshed list can use
                // it.
                for (int i = 0; i < activity.topicAdapters.length; i++) {
                    activity.topicAdapters[i].setContactManager(activity.contactManager);
                }

                // Only an index inside listViews is refreshed: with three list views, currentTab 0
                // to 2 refreshes its list, while -1 or 3 refreshes nothing.
                if (activity.currentTab >= 0 && activity.currentTab < activity.listViews.length) {
                    activity.listViews[activity.currentTab].doRefresh();
                }
            }
        } catch (Exception ex) {
            Logger.jimi().e("TopicSegmentActivity", ex.getMessage(), ex);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the facade is cleared; contactManager and the adapters keep their last manager.
        activity.xmppFacade = null;
    }
}
