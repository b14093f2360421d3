/*
 * Runs on the handler's thread and appends an incoming chat message to NearbyChatActivity's
 * msgAdapter. Only msg.what 0 is handled, and every other code is ignored.
 */
package com.evnotro.jimi.ui;

import android.os.Handler;

final class NearbyChatHandler extends Handler {
    private NearbyChatActivity activity;
    NearbyChatHandler(NearbyChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(android.os.Message msg) {
        switch (msg.what) {
        case 0:
            // Fully qualified because android.os.Message is also in play. obj must hold the model
            // Message for what 0.
            com.evnotro.jimia.models.Message message = (com.evnotro.jimia.models.Message)msg.obj;
            activity.msgAdapter.addMessage(message);
            break;
        default:
            break;
        }
    }
}
