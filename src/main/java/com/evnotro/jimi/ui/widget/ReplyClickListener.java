/*
 * Handles the Reply action of the chat message popup: it closes the popup and, when the message
 * has a nickname, passes it to atContactWithNick on the chat room.
 */
package com.evnotro.jimi.ui.widget;

import android.text.TextUtils;
import android.view.View;

import com.evnotro.jimia.models.ChatItem;

final class ReplyClickListener implements View.OnClickListener {
    private ChatItemLongClickListener owner;
    private QuickAction action;
    private ChatItem item;

    ReplyClickListener(ChatItemLongClickListener owner, QuickAction action,
            ChatItem item) {
        super();
        this.owner = owner;
        this.action = action;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        action.dismiss();
        // With an empty or null nick, the popup is still dismissed but nothing else happens.
        if (!TextUtils.isEmpty(item.nick)) {
            owner.chatRoom.atContactWithNick(item.nick);
        }
    }
};
