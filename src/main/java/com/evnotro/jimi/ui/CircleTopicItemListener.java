/*
 * Implements TopicItemListener for CircleInfoActivity's topic rows and holds that activity.
 */
package com.evnotro.jimi.ui;

import com.evnotro.jimi.ui.adapter.TopicItemListener;

/**
 * CircleInfoActivity's listener of its topic rows.
 */
final class CircleTopicItemListener implements TopicItemListener {

	private CircleInfoActivity activity;

	CircleTopicItemListener(CircleInfoActivity activity) {
		this.activity = activity;
	}
}
