/*
 * Registers a chat dialog's receiver when the dialog is shown; ChatDialogDismissListener
 * unregisters it on dismiss.
 */
package com.evnotro.jimi.ui;

import android.content.DialogInterface;

import com.evnotro.jimi.ui.widget.ChatDialog;

/**
 * Attach only to ChatDialog instances, because onShow casts without checking.
 */
final class ChatDialogShowListener implements DialogInterface.OnShowListener {
    private TopicChatActivity activity;
    
    ChatDialogShowListener(TopicChatActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        ((ChatDialog)dialog).registerReceiver();
    }
}
