/*
 * Connection listener that tracks whether the XMPP connection was closed on purpose and starts a
 * single background reconnect thread when it drops for another reason. Close events clear the
 * app's connected flag and nearby-room flag and broadcast an intent; reconnect outcomes are
 * broadcast too, with success setting the connected flag again. The notify methods and the
 * reconnect triggers all go through shouldReconnect, so nothing happens after an intentional close
 * or while connected.
 */
package com.evnotro.jimia.xmpp;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.evnotro.jimi.utils.Logger;

import java.util.concurrent.locks.ReentrantLock;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.StreamError;

/**
 * 重连策略具体实现
 */
final class ReconnectListener implements ConnectionListener {
	
	private static final String TAG = "XmppConnectionAdapter";
	
	Connection connection;

	/**
	 * Volatile so updates made on one thread are seen on others without the lock; both are reset
	 * whenever a new reconnect thread starts.
	 */
	volatile int retryCount;
	volatile int reconnectState;
	private final ReentrantLock reconnectLock;
	/**
	 * Set by connectionClosed and cleared by connectionClosedOnError; while true, shouldReconnect
	 * returns false.
	 */
	private boolean intentionallyClosed;
	private Thread reconnectThread;
	
	private IntentFilter intentFilter;
	
	final XmppConnectionAdapter adapter;

	public ReconnectListener(XmppConnectionAdapter adapter, Connection conn) {
		
		this.adapter = adapter;
		
		this.intentionallyClosed = false;
		this.reconnectLock = new ReentrantLock();
		
		this.retryCount = 0;
		this.reconnectState = 0;
		
		this.connection = conn;
		
		this.intentFilter = new IntentFilter();
		this.intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
	}
	
	final boolean shouldReconnect(){
		return !intentionallyClosed && !connection.isConnected();
	}
	
	private void startReconnect(){
		
		// The lock makes the check and the thread start atomic, so two triggers racing here cannot
		// both start a thread.
		reconnectLock.lock();
		try{
			
			// Checked again under the lock because the state may have changed since the caller's
			// unguarded check.
			if(!shouldReconnect()) return;
			
			// At most one live reconnect thread. A trigger while it runs (such as the
			// "action.reconnection.ing" that the thread itself broadcasts) leaves its count alone,
			// so the delays still grow.
			if(reconnectThread == null || !reconnectThread.isAlive()) {
				retryCount = 0;
				reconnectState = 1;
				reconnectThread = new ReconnectThread(this);
				reconnectThread.setName("MySmackReconnectionManager");
				reconnectThread.setDaemon(true);
				reconnectThread.start();
			}
			else {
				Logger.xmpp().d(TAG, "重连线程正在运行……");
			}
		}
		finally {
			reconnectLock.unlock();
		}
	}
	
	/**
	 * 仍需重连时通知重连倒计时
	 */
	protected final void notifyReconnectingIn(int seconds){
		if(shouldReconnect()) 
			reconnectingIn(seconds);
	}

	protected final void notifyReconnectionFailed(Exception e){
		if(shouldReconnect())
			reconnectionFailed(e);
	}
	
	public final void tryReconnect() {

		try {
			if(shouldReconnect())
				startReconnect();
		}
		catch(Exception e) {
			Logger.xmpp().e(TAG, e);
		}
	}
	
	@Override
	public final void connectionClosed() {
		
		Logger.xmpp().d(TAG, "connectionClosed");
		
		// After this, shouldReconnect stays false until an error close resets the flag, so later
		// triggers and notify calls do nothing.
		intentionallyClosed = true;
		adapter.app.setConnected(false);
		adapter.service.setInNearbyChatRoom(false);
		adapter.service.sendBroadcast(new Intent("action.connection.closed"));
	}

	@Override
	public final void connectionClosedOnError(Exception ce) {
		
		Logger.xmpp().d(TAG, "connectionClosedOnError");
		
		adapter.app.setConnected(false);
		adapter.service.setInNearbyChatRoom(false);
		adapter.service.sendBroadcast(new Intent("action.connection.closed.on.error"));
		
		intentionallyClosed = false;
		
		if(ce instanceof XMPPException) {
			// 登录冲突（被抢占登录）时不重连
			XMPPException se = (XMPPException) ce;
			StreamError streamError = se.getStreamError();
			// A conflict returns before any reconnect, but the flag stays false, so a later
			// tryReconnect can still start one.
			if (streamError != null && "conflict".equals(streamError.getCode())){
				return;
			}
		}
		
		try {
			if(shouldReconnect()) 
				startReconnect();
		}
		catch(Exception e) {
			Logger.xmpp().e(TAG, e);
		}
	}

	@Override
	public final void reconnectingIn(int seconds) {
		
		Logger.xmpp().d(TAG, "ReconnectingIn：" + seconds + "seconds");
	}

	@Override
	public final void reconnectionFailed(Exception e) {
		
		Logger.xmpp().d(TAG, "ReconnectionFailed");
		
		adapter.service.sendBroadcast(new Intent("action.reconnection.failed"));
	}

	@Override
	public final void reconnectionSuccessful() {
		
		Logger.xmpp().d(TAG, "ReconnectionSuccessful");
		
		adapter.service.sendBroadcast(new Intent("action.reconnection.success"));
		adapter.app.setConnected(true);
	}

}
