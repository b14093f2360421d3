/*
 * Handles the Copy action of the chat message popup: it closes the popup, puts the message text on
 * the chat room's clipboard and shows a toast confirming the copy.
 */
package com.evnotro.jimi.ui.widget;

import android.view.View;

import com.evnotro.jimi.R;
import com.evnotro.jimi.utils.NotificationUtils;
import com.evnotro.jimi.utils.SmileyParser;
import com.evnotro.jimia.models.ChatItem;

final class CopyClickListener implements View.OnClickListener {

    private ChatItemLongClickListener owner;
    private QuickAction action;
    private ChatItem item;

    CopyClickListener(ChatItemLongClickListener owner, QuickAction action,
            ChatItem item) {
        super();
        this.owner = owner;
        this.action = action;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        action.dismiss();
        // The clipboard receives the result of SmileyParser.addSmileSpans on the message, not the
        // raw message string.
        owner.chatRoom.clipboardManager.setText(SmileyParser.getInstance()
                .addSmileSpans(item.msg));
        NotificationUtils.ToastReasonForMsg(
                owner.chatRoom.getContext(),
                owner.chatRoom.getContext().getString(
                        R.string.tip_chat_copy_success));
    }
}
