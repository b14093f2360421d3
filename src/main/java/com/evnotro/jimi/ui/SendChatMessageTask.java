/*
 * Captures a topic-chat message's text and callback so that the static
 * TopicChatActivity.sendMessage can be run later as a Runnable on whatever thread executes it.
 */
package com.evnotro.jimi.ui;

import com.evnotro.jimi.ui.widget.ChatRoom;

/**
 * 发送聊天消息
 */
final class SendChatMessageTask implements Runnable {
    private TopicChatActivity activity;
    private String text;
    private ChatRoom.OnMsgSendingListener.CallBack callback;

    SendChatMessageTask(TopicChatActivity activity, String text, ChatRoom.OnMsgSendingListener.CallBack callBack) {
        super();
        this.activity = activity;
        this.text = text;
        this.callback = callBack;
    }
    
    @Override
    public final void run() {
        // The activity is passed explicitly because sendMessage is static. The text and callback
        // are forwarded as captured.
        TopicChatActivity.sendMessage(activity, text, callback);
    }
}
