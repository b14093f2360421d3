package com.evnotro.jimi.ui;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Cancel callback for a progress dialog of an activity (PrivateChatActivity, WeiboBindActivity,
 * CircleInfoActivity); cancelling starts no further work here.
 */
final class ProgressCancelListener implements DialogInterface.OnCancelListener {
	
	private Activity activity;
	
	ProgressCancelListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
	}
}
