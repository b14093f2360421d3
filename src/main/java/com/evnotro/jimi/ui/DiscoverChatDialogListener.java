package com.evnotro.jimi.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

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
        case 20: // @ someone
            Intent intent;
            Activity parentActivity = activity.getParent().getParent();
            if (parentActivity instanceof MainSegmentActivity) {
                MainSegmentActivity mainActivity = (MainSegmentActivity) parentActivity;
                mainActivity.atContactInNearby(activity.selectedContact);
            }
            break;
        case 10: // send message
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
