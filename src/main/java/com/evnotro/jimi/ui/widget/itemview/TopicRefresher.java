package com.evnotro.jimi.ui.widget.itemview;

/**
 * Shows the topic creator's name and portrait again, on the row's thread.
 */
final class TopicRefresher implements Runnable {

	private TopicListItem item;

	TopicRefresher(TopicListItem item) {
		this.item = item;
	}

	@Override
	public void run() {
		item.updateUserInfo();
	}
}
