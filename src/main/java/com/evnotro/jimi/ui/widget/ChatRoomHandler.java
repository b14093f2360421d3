/*
 * Runs chat-room UI work on the handler's thread, chosen by message code: scrolling the message
 * list to its last row, putting text into the input box and focusing it, or showing the
 * new-message prompt.
 */
package com.evnotro.jimi.ui.widget;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

final class ChatRoomHandler extends Handler {
    private ChatRoom chatRoom;

    ChatRoomHandler(ChatRoom chatRoom) {
        this.chatRoom = chatRoom;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 10:
            ListView mlv = (ListView) chatRoom.mMsgListView.getAdapterView();
            mlv.setSelection(chatRoom.mMsgAdapter.getCount() - 1);
            break;
        case 11:
            // The payload must be a String, or this cast throws ClassCastException.
            String body = (String) msg.obj;
            chatRoom.inputEdit.setText(body);
            chatRoom.inputEdit.requestFocus();
            break;
        case 12:
            chatRoom.promptNewMsg();
        }
    }

}
