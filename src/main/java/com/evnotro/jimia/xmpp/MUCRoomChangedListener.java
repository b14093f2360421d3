/*
 * Receives a nearby-room change and queues a NearbyRoomJoiner for it on the MUChatManager's
 * executor, so the join runs off the caller's thread.
 */
package com.evnotro.jimia.xmpp;

import com.evnotro.jimia.xmpp.aidl.IMUCRoomChangedListener;

final class MUCRoomChangedListener extends IMUCRoomChangedListener.Stub {

	final MUChatManager chatManager;

	MUCRoomChangedListener(MUChatManager chatManager) {
		this.chatManager = chatManager;
	}

	@Override
	public final void onNearbyRoomChanged(String roomJid, String newRoomName) {
		chatManager.executor.execute(new NearbyRoomJoiner(this, roomJid, newRoomName));
	}

}
