package com.evnotro.jimi.ui;

/**
 * Shows the user's profile again, on the UI thread.
 */
final class UpdateUserRunnable implements Runnable {

	private UserInfoActivity activity;

	UpdateUserRunnable(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refreshUserInfo();
	}
}
