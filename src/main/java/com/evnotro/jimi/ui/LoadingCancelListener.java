package com.evnotro.jimi.ui;

import android.content.DialogInterface;

/**
 * Cancelling the loading dialog of MyWeiboActivity drops the load and leaves the screen.
 */
final class LoadingCancelListener implements DialogInterface.OnCancelListener {

	private final MyWeiboActivity activity;

	LoadingCancelListener(MyWeiboActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.loadController.cancel();
		activity.finish();
	}
}
