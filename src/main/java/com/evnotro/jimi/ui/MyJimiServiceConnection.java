/*
 * Wires MyJimiActivity to the IM service once binding completes. It converts the binder to
 * IXmppFacade and hands the facade's contact manager to every topic adapter. When the binder is
 * the in-process JimiImBinder, it also copies the created and joined topic unread counts, then
 * schedules ReloadRunnable. On disconnect only the facade reference is cleared.
 */
package com.evnotro.jimi.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evnotro.jimi.JimiImService;
import com.evnotro.jimi.JimiImService.JimiImBinder;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.xmpp.aidl.IXmppFacade;

final class MyJimiServiceConnection implements ServiceConnection {
    final MyJimiActivity activity;
    
    MyJimiServiceConnection(MyJimiActivity activity) {
    	this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        Logger.jimi().d("MyJimiActivity", "TopicSegmentActivity onServiceConnected!");
        // asInterface returns the local binder object itself when the service runs in-process.
        // Only then can the instanceof JimiImBinder check below succeed.
        activity.xmppFacade = IXmppFacade.Stub.asInterface(service);
        Logger.jimi().d("MyJimiActivity", "TopicSegmentActivity onServiceConnected:" + activity.xmppFacade);
        try {
            activity.contactManager = activity.xmppFacade
                    .getContactManager();
            Logger.jimi().d("MyJimiActivity",
                    "TopicSegmentActivity onServiceConnected:"
                            + activity.contactManager);
            if (activity.contactManager != null) {
                // Each slot in topicAdapters must already hold an adapter, or setContactManager
                // throws and the remaining steps are skipped.
                for(int tabIndex = 0;tabIndex < activity.topicAdapters.length;tabIndex++) {
                    activity.topicAdapters[tabIndex].setContactManager(activity.contactManager);
                }
            }
            // 更新我创建的和参与的话题的未读数
            if (activity.xmppFacade instanceof JimiImBinder) {
                JimiImService imService = ((JimiImBinder) activity.xmppFacade)
                        .getService();
                activity.setCreatedUnread(imService
                        .getMyTopicFounderUnread());
                activity.setJoinedUnread(imService
                        .getMyTopicPartnerUnread());
            }
            // ReloadRunnable runs 300 ms later on the activity's handler.
            activity.handler.postDelayed(new ReloadRunnable(this), 300L);
        } catch (Exception e) {
            // An exception at any earlier step skips everything after it, including the
            // ReloadRunnable post.
            Logger.jimi().e("MyJimiActivity", e.getMessage(), e);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only xmppFacade is cleared; contactManager and the adapters keep their current
        // references.
        activity.xmppFacade = null;
    }
}
