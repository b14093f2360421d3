/*
 * Gesture callback for the chat room: a single tap hides the smiley panel and closes the soft
 * keyboard.
 */
package com.evnotro.jimi.ui.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.evnotro.jimi.utils.Logger;

/**
 * @ClassName: ChatRoomGestureListener
 */
final class ChatRoomGestureListener extends GestureDetector.SimpleOnGestureListener {

    private ChatRoom chatRoom;

    ChatRoomGestureListener(ChatRoom chatRoom) {
        super();
        this.chatRoom = chatRoom;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Logger.jimi().d("ChatRoom", "ChatRoom onSingleTapUp!");
        chatRoom.hideSmilesPanel();
        chatRoom.toggleSoftInput(false);

        // Returns false so the tap is not reported as consumed.
        return false;
    }
}
