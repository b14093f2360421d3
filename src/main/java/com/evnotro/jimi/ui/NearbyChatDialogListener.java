package com.evnotro.jimi.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.evnotro.jimi.ui.widget.ChatDialog;
import com.evnotro.jimi.ui.widget.ChatDialog.ChatDialogListener;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.Contact;

final class NearbyChatDialogListener implements ChatDialogListener {

    private NearbyChatActivity activity;

    NearbyChatDialogListener(NearbyChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v, int action) {
        if (TextUtils.isEmpty(activity.jid)) {
            Logger.jimi().e("NearbyChatActivity", "The mClickJid is NULL in ChatDialogListener onClick");
            return;
        }
        Intent intent;
        switch(action) {
        case ChatDialog.BUTTON_SEND_MSG: // send message
            try {
                Contact contact = activity.contactManager.getContactWithJid(activity.jid);
                if (contact == null) {
                    Logger.jimi().e("NearbyChatActivity", "The contact is NULL in ChatDialogListener BUTTON_SEND_MSG");
                    return;
                }
                intent = new Intent(activity, PrivateChatActivity.class);
                intent.putExtra("contact", contact);
                activity.startActivity(intent);
            } catch (Exception e) {
                Logger.jimi().e("NearbyChatActivity", e.getMessage(), e);
            }
            break;
        case ChatDialog.BUTTON_AT_SOMEONE: // @ someone
            try {
                String nickName = activity.contactManager.getNickNameWithJid(activity.jid);
                activity.atContact(nickName);
            } catch (Exception e) {
                Logger.jimi().e("NearbyChatActivity", e.getMessage(), e);
            }
            break;
        case ChatDialog.BUTTON_EDIT_PROFILE: // settings
            intent = new Intent(activity, SettingsActivity.class);
            activity.startActivity(intent);
            break;
        case ChatDialog.BUTTON_SHIELD_SOMEONE: // block / unblock
            try {
                activity.contactManager.toggleBlockContact(activity.jid);
            } catch (Exception e) {
                Logger.jimi().e("NearbyChatActivity", e);
            }
            break;
        }

    }

}
