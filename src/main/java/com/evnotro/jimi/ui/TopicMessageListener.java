/*
 * Logs each incoming multi-user chat message body and hands the message to the activity's executor
 * inside a TopicMessageRunnable, instead of processing it in this callback. The chat argument is
 * not used.
 */
package com.evnotro.jimi.ui;

import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.Message;
import com.evnotro.jimia.xmpp.aidl.IMUCMessageListener;
import com.evnotro.jimia.xmpp.aidl.IMUChat;

final class TopicMessageListener extends IMUCMessageListener.Stub {

    /**
     * Package-visible, and passed to each TopicMessageRunnable as its owner.
     */
    final TopicChatActivity activity;

    TopicMessageListener(TopicChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void processMessage(IMUChat chat, Message message) {
        Logger.jimi().d("TopicChatActivity",
                "TopicChatActivity receive message:" + message.getBody());
        activity.executor.execute(new TopicMessageRunnable(this, message));
    }
}
