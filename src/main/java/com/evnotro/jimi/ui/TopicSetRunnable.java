/*
 * Copies the activity's topic into its chat room view, reaching the activity through the
 * CreateMUChatTask holder.
 */
package com.evnotro.jimi.ui;

final class TopicSetRunnable implements Runnable {

    private CreateMUChatTask holder;

    TopicSetRunnable(CreateMUChatTask holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        holder.activity.chatRoom.setTopic(holder.activity.topic);
    }
}
