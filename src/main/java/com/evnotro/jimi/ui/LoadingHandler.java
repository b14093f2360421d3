/*
 * Handles LoadingActivity's message code 100 on the handler's thread: it reruns the current
 * loading step when the network check passes, and otherwise shows the no-network message.
 */
package com.evnotro.jimi.ui;

import android.os.Handler;
import android.os.Message;

import com.evnotro.jimi.R;

final class LoadingHandler extends Handler {
    
    private LoadingActivity activity;
    
    LoadingHandler(LoadingActivity loadingActivity) {
        this.activity = loadingActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch(msg.what) {
        case 100:
            if(activity.checkNetWork()) {
                activity.performRequest(activity.loadingStep);
            } else {
                activity.messageView.setText(R.string.ui_error_no_network);
            }
            break;
        // Any other message code is ignored.
        default:
            break;
        }
    }
}
