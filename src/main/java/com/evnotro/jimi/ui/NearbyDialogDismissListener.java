package com.evnotro.jimi.ui;

import android.content.DialogInterface;

import com.evnotro.jimi.ui.widget.ChatDialog;

final class NearbyDialogDismissListener implements DialogInterface.OnDismissListener {
    
    private NearbyChatActivity activity;
    
    NearbyDialogDismissListener(NearbyChatActivity activity) {
        this.activity = activity;
    }

    /**
     * Paired with NearbyDialogShowListener, so the dialog's receiver is registered only while the
     * dialog is showing.
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        ChatDialog chatDialog = (ChatDialog) dialog;
        chatDialog.unregisterReceiver();
    }
}
