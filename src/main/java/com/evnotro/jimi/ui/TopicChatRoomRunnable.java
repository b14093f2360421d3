/*
 * Pairs a chat with the CreateMUChatTask whose activity should show it; run hands both to
 * TopicChatActivity.switchChat.
 */
package com.evnotro.jimi.ui;

import com.evnotro.jimia.xmpp.aidl.IMUChat;

final class TopicChatRoomRunnable implements Runnable {

    private CreateMUChatTask holder;
    private IMUChat chat;

    TopicChatRoomRunnable(CreateMUChatTask holder, IMUChat chat) {
        this.holder = holder;
        this.chat = chat;
    }

    @Override
    public final void run() {
        // 回到UI主线程加载房间
        TopicChatActivity.switchChat(holder.activity, chat);
    }
}
