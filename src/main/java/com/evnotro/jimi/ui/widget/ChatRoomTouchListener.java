/*
 * Routes every touch on the attached view into the chat room's gesture detector and returns
 * whether the detector consumed it.
 */
package com.evnotro.jimi.ui.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * @ClassName: ChatRoomTouchListener
 */
final class ChatRoomTouchListener implements View.OnTouchListener {

    private ChatRoom chatRoom;

    ChatRoomTouchListener(ChatRoom chatRoom) {
        this.chatRoom = chatRoom;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return chatRoom.gestureDetector.onTouchEvent(event);
    }

}
