/*
 * Show callback that registers the ChatDialog's receiver each time it appears;
 * PrivateDialogDismissListener undoes this, and a non-ChatDialog fails the cast.
 */
package com.evnotro.jimi.ui;

import android.content.DialogInterface;

import com.evnotro.jimi.ui.widget.ChatDialog;

final class PrivateDialogShowListener implements DialogInterface.OnShowListener {
	
	private PrivateChatActivity activity;
	
	PrivateDialogShowListener(PrivateChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onShow(DialogInterface dialog) {
		ChatDialog chatDialog = (ChatDialog) dialog;
		chatDialog.registerReceiver();
	}
}
