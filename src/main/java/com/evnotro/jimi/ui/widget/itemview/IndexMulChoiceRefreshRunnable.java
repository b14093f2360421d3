package com.evnotro.jimi.ui.widget.itemview;

/**
 * Shows the contact's nick and portrait again, on the row's thread.
 */
final class IndexMulChoiceRefreshRunnable implements Runnable {

	private IndexMulChoiceListItem item;

	IndexMulChoiceRefreshRunnable(IndexMulChoiceListItem item) {
		this.item = item;
	}

	@Override
	public void run() {
		item.refresh();
	}
}
