/*
 * Receives the outcome of sending a chat message; on ERROR it logs a warning and posts a what-11
 * message carrying the unsent body to the chat room's handler. Other states are ignored.
 */
package com.evnotro.jimi.ui.widget;

import android.os.Message;

import com.evnotro.jimi.utils.Logger;

final class MsgSendingCallback implements ChatRoom.OnMsgSendingListener.CallBack {

    private ChatRoom chatRoom;

    MsgSendingCallback(ChatRoom chatRoom) {
        super();
        this.chatRoom = chatRoom;
    }

    @Override
    public void onSentResult(int state, String body) {
        switch (state) {
        case ERROR:
            Logger.jimi().w("ChatRoom", "消息发送失败，回退输入栏内容");
            chatRoom.handler
                    .sendMessage(Message.obtain(chatRoom.handler,
                            11, body));
            break;
        }
    }

}
