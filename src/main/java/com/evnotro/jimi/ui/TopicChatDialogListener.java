package com.evnotro.jimi.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.evnotro.jimi.ui.widget.ChatDialog;
import com.evnotro.jimi.ui.widget.ChatDialog.ChatDialogListener;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.Contact;

/**
 * Handles chat dialog actions for the room: @ mentions by nick, send message opens a private chat,
 * shield toggles blocking, edit profile opens settings. Unknown actions do nothing.
 */
final class TopicChatDialogListener implements ChatDialogListener {

    private TopicChatActivity activity;
    
    TopicChatDialogListener(TopicChatActivity topicChatActivity) {
        this.activity = topicChatActivity;
    }
    
    @Override
    public final void onClick(View view, int action) {
        // roomId holds the jid of the member whose portrait was tapped (TopicPortraitClickListener),
        // used for every action. An empty one aborts all actions, including settings.
        String jid = activity.roomId;
        if (TextUtils.isEmpty(jid)) {
            Logger.jimi().e("TopicChatActivity", "The mClickJid is NULL in ChatDialogListener onClick");
            return;
        }
    
        switch (action) {
        case ChatDialog.BUTTON_AT_SOMEONE:
            // Each action catches its own exceptions, so a failed lookup is logged instead of
            // crashing the click.
            try {
                String nick = activity.contactManager.getNickNameWithJid(jid);
                activity.chatRoom.atContactWithNick(nick);
            } catch (Exception e) {
                Logger.jimi().e("TopicChatActivity", e.getMessage(), e);
            }
            break;
        case ChatDialog.BUTTON_SEND_MSG:
            try {
                Contact contact = activity.contactManager.getContactWithJid(jid);
                // No private chat opens when no contact matches the jid.
                if (contact == null) {
                    Logger.jimi().e("TopicChatActivity", "The contact is NULL in ChatDialogListener BUTTON_SEND_MSG");
                    return;
                }
                final Intent privateChat = new Intent(activity, PrivateChatActivity.class);
                privateChat.putExtra("contact", contact);
                activity.startActivity(privateChat);
            } catch (Exception e) {
                Logger.jimi().e("TopicChatActivity", e.getMessage(), e);
            }
            break;
        case ChatDialog.BUTTON_SHIELD_SOMEONE:
            try {
                activity.contactManager.toggleBlockContact(jid);
            } catch (Exception e) {
                Logger.jimi().e("TopicChatActivity", e);
            }
            break;
        case ChatDialog.BUTTON_EDIT_PROFILE:
            final Intent chatSettings = new Intent(activity, SettingsActivity.class);
            activity.startActivity(chatSettings);
            break;
        }
    }
}
