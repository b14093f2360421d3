package com.evnotro.jimi.ui;

import android.content.DialogInterface;

/**
 * Cancel callback for a progress dialog in PrivateChatActivity; cancelling starts no further work
 * here.
 */
final class ProgressCancelListener implements DialogInterface.OnCancelListener {
	
	private PrivateChatActivity activity;
	
	ProgressCancelListener(PrivateChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
	}
}
