/*
 * Receives Smack's privacy-list callbacks and relays each one to every listener held in the
 * adapter's listeners list. Both methods run the same locked broadcast loop.
 */
package com.evnotro.jimia.xmpp;

import android.os.RemoteException;

import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.xmpp.aidl.IPrivacyListListener;

import java.util.List;

import org.jivesoftware.smack.packet.PrivacyItem;

/**
 * Hands the privacy list pushes of the server on to the adapter's listeners.
 */
final class PrivacyListChangedListener implements org.jivesoftware.smack.PrivacyListListener {

	private final PrivacyListManagerAdapter adapter;

	PrivacyListChangedListener(PrivacyListManagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void setPrivacyList(String listName, List<PrivacyItem> listItem) {
		// Locking on the adapter keeps two pushes from broadcasting at once, and each
		// beginBroadcast is matched by its finishBroadcast.
		synchronized (adapter) {
			int n = adapter.listeners.beginBroadcast();
			for (int i = 0; i < n; i++) {
				// A listener that throws RemoteException is logged and skipped, so the rest are
				// still called and finishBroadcast is still reached.
				try {
					((IPrivacyListListener) adapter.listeners.getBroadcastItem(i)).setPrivacyList(listName, listItem);
				} catch (RemoteException e) {
					Logger.xmpp().w(PrivacyListManagerAdapter.TAG, e.getMessage());
				}
			}
			adapter.listeners.finishBroadcast();
		}
	}

	@Override
	public void updatedPrivacyList(String listName) {
		synchronized (adapter) {
			int n = adapter.listeners.beginBroadcast();
			for (int i = 0; i < n; i++) {
				try {
					((IPrivacyListListener) adapter.listeners.getBroadcastItem(i)).updatedPrivacyList(listName);
				} catch (RemoteException e) {
					Logger.xmpp().w(PrivacyListManagerAdapter.TAG, e.getMessage());
				}
			}
			adapter.listeners.finishBroadcast();
		}
	}
}
