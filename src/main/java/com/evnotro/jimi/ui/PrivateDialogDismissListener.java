/*
 * Dismiss callback that unregisters the ChatDialog's receiver, pairing with
 * PrivateDialogShowListener; any non-ChatDialog makes the cast throw ClassCastException.
 */
package com.evnotro.jimi.ui;

import android.content.DialogInterface;

import com.evnotro.jimi.ui.widget.ChatDialog;

final class PrivateDialogDismissListener implements DialogInterface.OnDismissListener {
	
	private PrivateChatActivity activity;
	
	PrivateDialogDismissListener(PrivateChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		ChatDialog chatDialog = (ChatDialog) dialog;
		chatDialog.unregisterReceiver();
	}
}
