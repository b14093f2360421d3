/*
 * Prepares a topic's chat room and joins it. First it fills a missing creator nickname and posts
 * TopicSetRunnable to the UI thread. It then creates the multi-user chat for the topic's room id
 * with the activity's message listener and joins in JOIN_MODE_INIT. Any failure outside the join
 * itself is logged and ends the task.
 */
package com.evnotro.jimi.ui;

import android.text.TextUtils;

import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.xmpp.MUChatAdapter;
import com.evnotro.jimia.xmpp.aidl.IMUChat;

/**
 * 创建多人聊天并加入
 */
final class CreateMUChatTask implements Runnable {
    final TopicChatActivity activity;
    
    CreateMUChatTask(TopicChatActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        try{
            // The nickname is looked up by creator JID only when it is blank. TopicSetRunnable is
            // posted after this step, so it runs with the name already set.
            if(TextUtils.isEmpty(activity.topic.getCreatorName())) {
                activity.topic.setCreatorName(activity.contactManager.getNickNameWithJid(activity.topic.getCreatorJid()));
            }
            activity.runOnUiThread(new TopicSetRunnable(this));
            // If createMUChat throws, the outer catch logs it and nothing further is posted.
            IMUChat muChat = activity.mucManager.createMUChat(activity.topic.getRoomId(),"",activity.messageListener);
            boolean success = false;
            // A join error is only logged and leaves success false, so neither TopicChatRoomRunnable nor
            // onRoomJoined runs.
            try{
                success = muChat.join(MUChatAdapter.JOIN_MODE_INIT);
            }catch(Exception e) {
                Logger.jimi().e("TopicChatActivity", e.getMessage(), e);
            }
            if(success) {
                // TopicChatRoomRunnable is posted before onRoomJoined runs on this thread.
                activity.runOnUiThread(new TopicChatRoomRunnable(this,muChat));
                activity.onRoomJoined();
            }
        }catch(Exception e) {
            Logger.jimi().e("TopicChatActivity", e.getMessage(), e);
        }
    }
}
