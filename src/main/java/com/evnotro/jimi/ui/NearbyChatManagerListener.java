/*
 * Listens for new multi-user chats and logs each one. Only for nearby rooms does it post a
 * NearbyRoomCreatedRunnable to the activity's UI thread, since this callback may arrive off that
 * thread.
 */
package com.evnotro.jimi.ui;

import android.os.RemoteException;

import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.xmpp.aidl.IMUChat;
import com.evnotro.jimia.xmpp.aidl.IMUChatManagerListener;

final class NearbyChatManagerListener extends IMUChatManagerListener.Stub {

    /**
     * Package-visible so that NearbyRoomCreatedRunnable can reach the activity through
     * owner.activity.
     */
    final NearbyChatActivity activity;

    NearbyChatManagerListener(NearbyChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void multiChatCreated(IMUChat chat) throws RemoteException {
        Logger.jimi().d(
                "NearbyChatActivity",
                "新创建成功MultiChat：" + chat.getRoomId() + " name:" + chat.getRoomName() + " type:"
                        + chat.getType());
        // Chats that are not nearby rooms are only logged, and the activity is left unchanged.
        if (chat.isNearbyRoom()) {
            activity.runOnUiThread(new NearbyRoomCreatedRunnable(this, chat));
        }
    }
}
