/*
 * Routes one packet to the MUChatAdapter: a Presence goes to handlePresence and a Message goes to
 * handleMessage. Any other packet type is dropped. Because it is a Runnable, this handling can run
 * on another thread.
 */
package com.evnotro.jimia.xmpp;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

final class PacketDispatcher implements Runnable {

	private MUChatAdapter mucChatAdapter;
	private Packet packet;

	PacketDispatcher(MUChatAdapter mucChatAdapter, Packet packet) {
		this.mucChatAdapter = mucChatAdapter;
		this.packet = packet;
	}

	@Override
	public final void run() {
		// 处理Presence消息
		if (this.packet instanceof Presence) {
			this.mucChatAdapter.handlePresence(this.packet);
		} else if (this.packet instanceof Message) {
			// 处理Message消息
			this.mucChatAdapter.handleMessage(this.packet);
		}
	}

}
