package com.evnotro.jimi.ui;

import android.content.DialogInterface;

import com.evnotro.jimi.ui.widget.ChatDialog;

final class ChatDialogDismissListener2 implements DialogInterface.OnDismissListener {
    
    private NearbyChatActivity activity;
    
    ChatDialogDismissListener2(NearbyChatActivity activity) {
        this.activity = activity;
    }

    /**
     * Paired with ChatDialogShowListener2, so the dialog's receiver is registered only while the
     * dialog is showing.
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        ChatDialog chatDialog = (ChatDialog) dialog;
        chatDialog.unregisterReceiver();
    }
}
