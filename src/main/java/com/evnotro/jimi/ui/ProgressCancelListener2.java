package com.evnotro.jimi.ui;

import android.content.DialogInterface;

/**
 * Cancel callback for a progress dialog in LoginWeiboCompleteInfoActivity; cancelling starts no
 * further work here.
 */
final class ProgressCancelListener2 implements DialogInterface.OnCancelListener {
	
	private LoginWeiboCompleteInfoActivity activity;
	
	ProgressCancelListener2(LoginWeiboCompleteInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
	}
}
