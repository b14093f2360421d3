package com.evnotro.jimi.ui;

import com.evnotro.jimia.models.Message;
import com.evnotro.jimia.xmpp.aidl.IMUCMessageListener;
import com.evnotro.jimia.xmpp.aidl.IMUChat;

final class NearbyMessageListener extends IMUCMessageListener.Stub {
    final NearbyChatActivity activity;
    
    NearbyMessageListener(NearbyChatActivity activity) {
    	this.activity = activity;
    }
    
    /**
     * Returns at once. Each message is handled as a MessageProcessRunnable on the activity's executor.
     */
    @Override
    public final void processMessage(IMUChat chat, Message message) {
    	activity.executor.execute(new MessageProcessRunnable(this,message));
    }
}
