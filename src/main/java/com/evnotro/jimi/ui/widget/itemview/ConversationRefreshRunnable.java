package com.evnotro.jimi.ui.widget.itemview;

/**
 * Shows the conversation's contact (nick and portrait) again, on the row's thread.
 */
final class ConversationRefreshRunnable implements Runnable {

	private ConversationListItem item;

	ConversationRefreshRunnable(ConversationListItem item) {
		this.item = item;
	}

	@Override
	public void run() {
		item.refresh();
	}
}
