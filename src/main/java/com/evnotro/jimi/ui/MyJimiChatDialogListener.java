package com.evnotro.jimi.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evnotro.jimi.ui.widget.ChatDialog;
import com.evnotro.jimi.ui.widget.ChatDialog.ChatDialogListener;

final class MyJimiChatDialogListener implements ChatDialogListener {

    private MyJimiActivity activity;
    
    MyJimiChatDialogListener(MyJimiActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v, int action) {
        if (activity.selectedContact == null) {
            return;
        }
        Intent intent;
        switch (action) {
        case ChatDialog.BUTTON_EDIT_PROFILE: // settings
            intent = new Intent(activity, SettingsActivity.class);
            activity.startActivity(intent);
            break;
        case ChatDialog.BUTTON_AT_SOMEONE: // @ someone
            Activity parentActivity = activity.getParent();
            if (parentActivity instanceof MainSegmentActivity) {
                MainSegmentActivity mainActivity = (MainSegmentActivity) parentActivity;
                mainActivity.atContactInNearby(activity.selectedContact);
            }
            break;
        case ChatDialog.BUTTON_SEND_MSG: // send message
            intent = new Intent(activity, PrivateChatActivity.class);
            intent.putExtra("contact", activity.selectedContact);
            activity.startActivity(intent);
            break;
        }
    }
}
