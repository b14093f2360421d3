/*
 * Carries a newly created nearby chat from NearbyChatManagerListener; when run, it makes the
 * listener's activity switch its current chat to that one.
 */
package com.evnotro.jimi.ui;

import com.evnotro.jimia.xmpp.aidl.IMUChat;

final class NearbyRoomCreatedRunnable implements Runnable {

    private IMUChat chat;
    private NearbyChatManagerListener owner;

    NearbyRoomCreatedRunnable(NearbyChatManagerListener listener, IMUChat chat) {
        owner = listener;
        this.chat = chat;
    }

    @Override
    public final void run() {
        // 回到UI主线程加载房间
        owner.activity.changeCurrentChat(chat);
    }
}
