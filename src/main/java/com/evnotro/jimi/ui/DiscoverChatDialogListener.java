package com.evnotro.jimi.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evnotro.jimi.ui.widget.ChatDialog;
import com.evnotro.jimi.ui.widget.ChatDialog.ChatDialogListener;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;

final class DiscoverChatDialogListener implements ChatDialogListener {

    final DiscoverActivity activity;
    
    DiscoverChatDialogListener(DiscoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v, int action) {
        if (activity.selectedContact == null) {
            return;
        }
        switch (action) {
        case ChatDialog.BUTTON_AT_SOMEONE: // @ someone
            Intent intent;
            Activity parentActivity = activity.getParent().getParent();
            if (parentActivity instanceof MainSegmentActivity) {
                MainSegmentActivity mainActivity = (MainSegmentActivity) parentActivity;
                mainActivity.atContactInNearby(activity.selectedContact);
            }
            break;
        case ChatDialog.BUTTON_SEND_MSG: // send message
            try {
                JimiUtils.runOnThreadPool(activity, new SaveSafelyRunnable(this));
            } catch (Exception e) {
                Logger.jimi().e("DiscoverActivity", e);
            }
            intent = new Intent(activity, PrivateChatActivity.class);
            intent.putExtra("contact", activity.selectedContact);
            activity.startActivity(intent);
            break;
        }
    }

}
