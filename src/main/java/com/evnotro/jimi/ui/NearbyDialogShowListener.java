/*
 * Registers the ChatDialog's receiver when the dialog shows; the cast means only a ChatDialog may
 * use this listener, any other dialog throws ClassCastException.
 */
package com.evnotro.jimi.ui;

import android.content.DialogInterface;

import com.evnotro.jimi.ui.widget.ChatDialog;

final class NearbyDialogShowListener implements DialogInterface.OnShowListener {
    
    private NearbyChatActivity activity;
    
    NearbyDialogShowListener(NearbyChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        ChatDialog chatDialog = (ChatDialog) dialog;
        chatDialog.registerReceiver();
    }
}
