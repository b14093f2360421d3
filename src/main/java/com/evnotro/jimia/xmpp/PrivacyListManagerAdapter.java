/*
 * Exposes Smack's PrivacyListManager over the IPrivacyListManager binder interface so clients can
 * create, edit, delete and activate privacy lists and block or unblock single users. The
 * constructor registers a PrivacyListChangedListener built around this adapter with the manager,
 * and listeners holds the client callbacks registered through this interface. Blocking appends a
 * deny JID item to the end of a list, and unblocking removes every item with the matching value.
 * Most failures are only logged; only blockUser reports them to the caller.
 */
package com.evnotro.jimia.xmpp;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.PrivacyListItem;
import com.evnotro.jimia.xmpp.aidl.IPrivacyListListener;
import com.evnotro.jimia.xmpp.aidl.IPrivacyListManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jivesoftware.smack.PrivacyList;
import org.jivesoftware.smack.PrivacyListManager;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.PrivacyItem;

public class PrivacyListManagerAdapter extends IPrivacyListManager.Stub {
	public static final String TAG = "PrivacyListManagerAdapter";

	final RemoteCallbackList listeners = new RemoteCallbackList();
	
	private final PrivacyListManager privacyListManager;
	private final PrivacyListChangedListener privacyListListener;

	public PrivacyListManagerAdapter(PrivacyListManager pl) {
		this.privacyListListener = new PrivacyListChangedListener(this);
		this.privacyListManager = pl;
		this.privacyListManager.addListener(this.privacyListListener);
	}

	/**
	 * Each model item becomes a deny item whose order is its index, with only message filtering
	 * set; e.g. two items get orders 0 and 1, each keeping its own type and value.
	 */
	private static List toPrivacyItems(List items) {
		List result = new ArrayList();
		for (int i = 0; i < items.size(); i++) {
			PrivacyItem item = new PrivacyItem(
					((PrivacyListItem) items.get(i)).getType(), false, i);
			item.setValue(((PrivacyListItem) items.get(i)).getValue());
			item.setFilterMessage(true);
			result.add(item);
		}
		return result;
	}
	
	@Override
	public void addPrivacyListListener(IPrivacyListListener listener){
		if (listener != null) {
			this.listeners.register(listener);
		}
	}

	@Override
	public void blockUser(String listName, String userId) throws RemoteException {
		PrivacyList pl = null;
		List items = null;
		try {
			// Any failure to fetch the list, such as a list that does not exist yet, is treated as
			// an empty list.
			pl = this.privacyListManager.getPrivacyList(listName);
		} catch (Exception e) { pl = null;}
		try {
			if(pl != null){
				items = pl.getItems();
			}else{
				items = new ArrayList();
			}

			// The new item's order equals the current size, e.g. 3 for a list of three items, so
			// it sorts after every existing item.
			int order = items.size();
			PrivacyItem pi = new PrivacyItem(PrivacyItem.Type.jid.name(),
					false, items.size());
			pi.setValue(userId);
			pi.setFilterMessage(true);
			items.add(pi);
			// The whole item list is sent back, then the list is made active.
			this.privacyListManager.updatePrivacyList(listName, items);
			setActivePrivacyList(listName);
			if(order == 0){
				setActivePrivacyList(listName);
			}	
		} catch (Exception e) {
			Logger.xmpp().e(TAG, e.getMessage(), e);
			// Any failure is logged and rethrown as a RemoteException with no message.
			throw new RemoteException();
		}
	}
	
	@Override
	public void createPrivacyList(String listName,List items){
		Logger.xmpp().d(TAG, "BEGIN createPrivacyList.");

		try {
			List privacyItems = toPrivacyItems(items); 
			// An XMPPException is only logged, so the caller gets no sign that creation or
			// activation failed.
			this.privacyListManager.createPrivacyList(
					listName, 
					privacyItems);
			
			setActivePrivacyList(listName);
		} catch (XMPPException e) {
			Logger.xmpp().w(TAG, e.getMessage(), e);
		}
		Logger.xmpp().d(TAG, "END createPrivacyList.");
	}
	
	@Override
	public void editPrivacyList(String listName,List items){
		Logger.xmpp().d(TAG, "BEGIN editPrivacyList.");
		try {
			List privacyItems = toPrivacyItems(items);
			// Replaces the list's items wholesale; unlike createPrivacyList, it does not activate
			// the list.
			this.privacyListManager.updatePrivacyList(listName, privacyItems);
		} catch (XMPPException e) {
			Logger.xmpp().e(TAG, e.getMessage());
		}
		Logger.xmpp().d(TAG, "END editPrivacyList.");
	}

	@Override
	public List getBlockedUsersByList(String listName){
		
		List result = new ArrayList();
		try {
			PrivacyList pl = this.privacyListManager
					.getPrivacyList(listName);
			List items = pl.getItems();
			for (int i = 0; i < items.size(); i++) {
				PrivacyItem item = (PrivacyItem) items.get(i);
				// Only jid-type deny items count; group and subscription items are left out. On
				// XMPPException the empty or partial list is returned.
				if (item.getType().equals(PrivacyItem.Type.jid))
					if (!item.isAllow()) {
						result.add(item.getValue());
					}
			}
		} catch (XMPPException e) {
			Logger.xmpp().e(TAG, e.getMessage());
		}
		return result;
	}
	
	@Override
	public void removePrivacyList(String listName){
		try {
			this.privacyListManager.deletePrivacyList(listName);
		} catch (XMPPException e) {
			Logger.xmpp().e(TAG, e.getMessage());
		}
	}

	@Override
	public void removePrivacyListListener(IPrivacyListListener listener){
		if (listener != null) {
			this.listeners.unregister(listener);
		}
	}
	
	@Override
	public void setActivePrivacyList(String listName){
		try {
			// A failure here is logged and not reported to the caller.
			this.privacyListManager.setActiveListName(listName);
		} catch (XMPPException e) {
			Logger.xmpp().e(TAG, e.getMessage());
		}
	}
	
	@Override
	public void unblockUser(String listName, String userId){
		try {
			PrivacyList pl = this.privacyListManager
					.getPrivacyList(listName);
			// Matches are gathered first and removed afterwards so that the list is not changed
			// while it is being indexed. Every item whose value equals userId is removed, whatever
			// its type or allow flag.
			Collection remove_items = new ArrayList();
			List items = pl.getItems();
			for (int i = 0; i < items.size(); i++) {
				if (((PrivacyItem) items.get(i)).getValue()
						.equals(userId)) {
					remove_items.add(items.get(i));
				}
			}
			items.removeAll(remove_items);
			// The pruned list is sent back whole and then re-activated.
			this.privacyListManager.updatePrivacyList(listName, items);
			
			setActivePrivacyList(listName);
		} catch (XMPPException e) {
			Logger.xmpp().e(TAG, e.getMessage(), e);
		}
	}


}
