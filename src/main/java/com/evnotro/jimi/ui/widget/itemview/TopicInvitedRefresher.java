package com.evnotro.jimi.ui.widget.itemview;

/**
 * Shows the topic founder's name and portrait again, on the row's thread.
 */
final class TopicInvitedRefresher implements Runnable {

	private TopicInvitedListItem item;

	TopicInvitedRefresher(TopicInvitedListItem item) {
		this.item = item;
	}

	@Override
	public void run() {
		item.refreshContent();
	}
}
