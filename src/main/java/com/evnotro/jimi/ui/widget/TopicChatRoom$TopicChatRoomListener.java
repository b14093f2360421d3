package com.evnotro.jimi.ui.widget;

/**
 * Callback kept in TopicChatRoom.topicListener.
 */
public interface TopicChatRoom$TopicChatRoomListener {
	void OnTopicLargImageClick();
}
