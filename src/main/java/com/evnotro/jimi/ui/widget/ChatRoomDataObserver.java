package com.evnotro.jimi.ui.widget;

import android.database.DataSetObserver;
import android.widget.ListView;

final class ChatRoomDataObserver extends DataSetObserver {
    private ChatRoom chatRoom;

    ChatRoomDataObserver(ChatRoom chatRoom) {
        this.chatRoom = chatRoom;
    }

    public final void onChanged() {
        // While sending, jump to the newest message; the change ends the send (the input was
        // cleared when the message was sent).
        if (chatRoom.sending) {
            chatRoom.setMessageListBottomSelection();

            chatRoom.sending = false;
        } else {
            ListView mlv = (ListView) chatRoom.mMsgListView.getAdapterView();
            int lastPosition = mlv.getLastVisiblePosition();
            // Prompt only if at least two items lie beyond the last visible one. Example: last
            // visible 7 gives 9; with 12 items, 9 < 12 prompts. A pending prompt is not queued
            // twice.
            if (lastPosition > 0) {
                lastPosition += 2;
                if (lastPosition < chatRoom.mMsgAdapter.getCount()) {
                    // 12: prompt for new messages
                    if (!chatRoom.handler.hasMessages(12)) {
                        chatRoom.handler
                                .sendEmptyMessageDelayed(12,
                                        100);
                    }
                }
            }
        }
    }
}
