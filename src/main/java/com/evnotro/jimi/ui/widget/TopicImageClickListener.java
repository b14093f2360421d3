/*
 * Click handler for the topic image: it calls onTopicLargeImageClick on the topic chat room's
 * listener and does nothing when no listener is set.
 */
package com.evnotro.jimi.ui.widget;

import android.view.View;

/**
 * @ClassName: TopicImageClickListener
 * @Description: 点击查看大图点击事件处理类
 */
final class TopicImageClickListener implements View.OnClickListener {

    private TopicChatRoom topicChatRoom;

    TopicImageClickListener(TopicChatRoom topicChatRoom) {
        this.topicChatRoom = topicChatRoom;
    }

    @Override
    public void onClick(View view) {
        if (null != topicChatRoom.topicListener) {
            topicChatRoom.topicListener.onTopicLargeImageClick();
        }
    }
}
