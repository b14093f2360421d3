package com.evnotro.jimi.ui;

import com.evnotro.jimi.ui.adapter.TopicItemListener;

/**
 * UserInfoActivity's listener of its topic rows.
 */
final class UserTopicItemListener implements TopicItemListener {

	private UserInfoActivity activity;

	UserTopicItemListener(UserInfoActivity activity) {
		this.activity = activity;
	}
}
