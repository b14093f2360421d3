/*
 * Cancel callback for a LoginWeiboCompleteInfoActivity dialog; onCancel has an empty body, so a
 * cancel leads to no further action here.
 */
package com.evnotro.jimi.ui;

import android.content.DialogInterface;

final class WeiboCompleteInfoCancelListener implements DialogInterface.OnCancelListener {
	
	private LoginWeiboCompleteInfoActivity activity;
	
	WeiboCompleteInfoCancelListener(LoginWeiboCompleteInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
	}
}
