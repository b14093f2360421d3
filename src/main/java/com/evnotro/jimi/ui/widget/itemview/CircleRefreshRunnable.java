package com.evnotro.jimi.ui.widget.itemview;

/**
 * Shows the circle leader's name again, on the header's thread.
 */
final class CircleRefreshRunnable implements Runnable {

	private CircleInfoTopInfo item;

	CircleRefreshRunnable(CircleInfoTopInfo item) {
		this.item = item;
	}

	@Override
	public void run() {
		item.refreshLeader();
	}
}
