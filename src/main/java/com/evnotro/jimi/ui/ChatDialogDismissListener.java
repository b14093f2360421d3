/*
 * Unregisters a chat dialog's receiver when the dialog is dismissed, the counterpart of
 * ChatDialogShowListener registering it on show.
 */
package com.evnotro.jimi.ui;

import android.content.DialogInterface;

import com.evnotro.jimi.ui.widget.ChatDialog;

final class ChatDialogDismissListener implements DialogInterface.OnDismissListener {
    private TopicChatActivity activity;
    
    ChatDialogDismissListener(TopicChatActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Throws ClassCastException if this listener is attached to a dialog that is not a
        // ChatDialog.
        ChatDialog dialogInstance = (ChatDialog)dialog;
        dialogInstance.unregisterReceiver();
    }
}
