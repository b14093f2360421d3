package com.evnotro.jimi.ui;

/**
 * The first load of MyWeiboActivity: all the posts.
 */
final class DelayedLoadTask implements Runnable {

	private final MyWeiboActivity activity;

	DelayedLoadTask(MyWeiboActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadController.load("all");
	}
}
