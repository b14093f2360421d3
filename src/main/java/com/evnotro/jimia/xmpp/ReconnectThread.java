package com.evnotro.jimia.xmpp;

import android.content.Intent;

import org.jivesoftware.smack.XMPPException;

/**
 * Repeats reconnect attempts while the reconnector says they are needed. Before each attempt it
 * waits through a countdown, then calls connect().
 */
final class ReconnectThread extends Thread {
	
	private ReconnectListener reconnector;

	ReconnectThread(ReconnectListener reconnector) {
		super();
		this.reconnector = reconnector;
	}

	@Override
	public final void run() {
		while (reconnector.shouldReconnect()) {
			// The delay grows with the retry count: attempts 1–7 wait 10 s, attempts 8–13 wait 60
			// s, and attempt 14 onward waits 300 s.
			reconnector.retryCount++;

			// Seconds to wait before the next attempt:
			reconnector.reconnectState = reconnector.retryCount > 13 ? 300 : reconnector.retryCount > 7 ? 60 : 10;
			// Counts down one second at a time and reports the seconds left. It stops early once
			// reconnection is no longer needed.
			while (reconnector.shouldReconnect() && reconnector.reconnectState > 0) {
				try {
					sleep(1000);
					reconnector.reconnectState--;
					// Notify disconnection listeners of the reconnection (progress?):
					reconnector.notifyReconnectingIn(reconnector.reconnectState);
				} catch (InterruptedException e) {
					// An interrupt does not end the thread. The current second is not counted, and
					// the countdown continues.
					e.printStackTrace();
					// Notify disconnection listeners of the reconnection failure:
					reconnector.notifyReconnectionFailed(e);
				}
			}

			try {
				// Only reconnect if it is still needed
				if (reconnector.shouldReconnect()) {
					// Attempt to reconnect:
					this.reconnector.adapter.service.sendBroadcast(new Intent("action.reconnection.ing"));
					// A failed connect is reported, and the outer loop retries with the next
					// delay.
					reconnector.connection.connect();
				}
			} catch (XMPPException e) {
				// Notify disconnection listeners of the reconnection failure:
				reconnector.notifyReconnectionFailed(e);
			}
		}
	}
	
}
