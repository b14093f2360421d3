package com.evnotro.jimi.ui.widget.itemview;

/**
 * Posted by ChatContactItem.onContactUpdated: refreshes the item on the handler's looper.
 */
final class ChatContactRefreshRunnable implements Runnable {
	private final ChatContactItem item;

	ChatContactRefreshRunnable(ChatContactItem item) {
		this.item = item;
	}

	@Override
	public void run() {
		item.refresh();
	}
}
