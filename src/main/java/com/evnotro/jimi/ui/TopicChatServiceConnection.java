/*
 * Binds TopicChatActivity to the XMPP facade service. On connect it stores the facade and fetches
 * the multi-user chat manager and the contact manager. It gives the contact manager to the message
 * adapter and loads the activity's topic. The topic loads only when both the chat manager and the
 * topic are present; otherwise an error is logged.
 */
package com.evnotro.jimi.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.xmpp.aidl.IXmppFacade;

final class TopicChatServiceConnection implements ServiceConnection {

    private TopicChatActivity activity;

    TopicChatServiceConnection(TopicChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        activity.xmppFacade = IXmppFacade.Stub.asInterface(service);
        try {
            activity.mucManager = activity.xmppFacade.getMUChatManager();
            activity.contactManager = activity.xmppFacade.getContactManager();
            // Without a contact manager, the message adapter keeps whatever manager it had before.
            if (activity.contactManager != null) {
                activity.msgAdapter.setContactManager(activity.contactManager);
            }

            if (activity.mucManager != null && activity.topic != null) {
                activity.loadTopic(activity.topic);
            } else {
                Logger.jimi().e("TopicChatActivity",
                        "mMUChatManager != null && mCurrentTopic != null onServiceConnected");
            }
        } catch (Exception ex) {
            // A failure in any facade call is logged and swallowed, so the managers may be only
            // partly set, for example mucManager set but contactManager not.
            Logger.jimi().e("TopicChatActivity", ex.getMessage(), ex);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the facade is cleared; mucManager and contactManager keep their last values.
        activity.xmppFacade = null;
    }
}
