package com.evnotro.jimi.ui;

import com.evnotro.jimi.ui.adapter.TopicItemListener;

/**
 * CircleInfoActivity's listener of its topic rows.
 */
final class TopicItemHandler implements TopicItemListener {

	private CircleInfoActivity activity;

	TopicItemHandler(CircleInfoActivity activity) {
		this.activity = activity;
	}
}
