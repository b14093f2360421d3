/*
 * Handles a long press on a chat message row by opening a quick-action popup anchored on the
 * pressed view. It looks up the ChatItem for the position through the room's message adapter. It
 * then builds Reply and Copy actions whose click listeners get this listener, the popup and the
 * item, and shows the popup.
 */
package com.evnotro.jimi.ui.widget;

import android.view.View;

import com.evnotro.jimi.R;
import com.evnotro.jimi.ui.adapters.JimiAdapter;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.ChatItem;

/**
 * @ClassName: ChatItemLongClickListener
 * @Description: 聊天项长按事件监听器
 */
final class ChatItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {

    /**
     * Read by the reply and copy click listeners through their owner reference.
     */
    final ChatRoom chatRoom;

    ChatItemLongClickListener(ChatRoom chatRoom) {
        this.chatRoom = chatRoom;
    }

    @Override
    public boolean onItemLongClick(android.widget.AdapterView<?> parent, final View view,
            int position, long id) {
        Logger.jimi().d("ChatRoom", "onItemLongClick listener!");

        final ChatItem chatItem = ((JimiAdapter) chatRoom.mMsgAdapter)
                .getChatItemByPosition(position);
        // When no item is found, returning false leaves the long press unconsumed.
        if (chatItem == null) {
            return false;
        }

        final QuickAction action = new QuickAction(view);

        final ActionItem replyItem = new ActionItem();
        replyItem.setTitle(chatRoom.getContext().getString(R.string.reply));
        replyItem.setOnClickListener(new ReplyClickListener(this, action,
                chatItem));

        final ActionItem copyItem = new ActionItem();
        copyItem.setTitle(chatRoom.getContext().getString(R.string.copy));
        copyItem.setOnClickListener(new CopyClickListener(this, action,
                chatItem));

        // Reply is offered only for messages from others; the user's own messages get Copy alone.
        if (!chatItem.isMe) {
            action.addActionItem(replyItem);
        }
        action.addActionItem(copyItem);
        action.setAnimStyle(QuickAction.ANIM_AUTO);
        action.show();

        return true;
    }
}
