package com.evnotro.jimia.xmpp;

import android.os.RemoteCallbackList;

import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.utils.Status;
import com.evnotro.jimia.xmpp.aidl.IRoster;
import com.evnotro.jimia.xmpp.aidl.IRosterListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.packet.Presence;

/**
 * Exposes a Smack Roster through the IRoster binder interface. Each query builds new Contact
 * objects from the current roster entries.
 */
public class RosterAdapter extends IRoster.Stub {

	private final Roster roster;

	private final RosterListenerAdapter rosterListener;

	/**
	 * Maps codes from Status.getStatusFromPresence to fallback status text. A code with no entry
	 * here maps to null.
	 */
	private Map statusNames = new HashMap();

	final RemoteCallbackList listeners = new RemoteCallbackList();
	
	public RosterAdapter(Roster roster) {

		statusNames.put(500, "Available");
		statusNames.put(100, "Disconnect");
		statusNames.put(200, "Unavailable");
		statusNames.put(600, "Chat");
		
		//离开
		statusNames.put(300, "Away");
		//忙碌
		statusNames.put(400, "Busy");
		
		// The roster listener is registered once, in the constructor, so roster events reach this
		// adapter for its whole lifetime.
		this.rosterListener = new RosterListenerAdapter(this);

		this.roster = roster;
		this.roster.addRosterListener(rosterListener);
	}

	private Contact toContact(RosterEntry entry) {

		Contact contact = new Contact(entry.getUser());

		Presence presence = this.roster.getPresence(entry.getUser());

		// If no status message was set, determine it here based on the status
		// Else use the status message that was set
		if (presence.getStatus() == null || "".equals(presence.getStatus())) {
			// Used only when the presence has no text of its own. For example, a presence whose
			// code is 300 gets "Away". An unmapped code leaves the status null.
			presence.setStatus((String) statusNames.get(Status
					.getStatusFromPresence(presence)));
		}
		contact.setStatus(presence);
		return contact;
	}

	/**
	 * Add a roster listener
	 * 
	 * @param listener
	 *            the listener to register
	 */
	@Override
	public void addRosterListener(IRosterListener listener) {
		// Null listeners are ignored, so the callback list never holds null.
		if (listener != null) {
			listeners.register(listener);
		}
	}

	/**
	 * Get the contacts in the roster.
	 * 
	 * @return List of contacts
	 */
	@Override
	public List getContactList() {
		Collection c = roster.getEntries();
		List list = new ArrayList();
		for (RosterEntry entry : (Collection<RosterEntry>) c) {
			list.add(toContact(entry));
		}
		return list;

	}

	/**
	 * Get a contact in the roster, if available. Otherwise, this returns null.
	 * 
	 * @param jid
	 *            jid The JID of the contact to be retrieved
	 * @return Contact The contact retrieved from the roster
	 */
	@Override
	public Contact getContact(String jid) {
		// Returns null for a jid that is not in the roster.
		if (roster.contains(jid)) {
			RosterEntry contact = roster.getEntry(jid);
			return toContact(contact);
		}
		return null;
	}

	/**
	 * Listeners are not removed here.
	 */
	@Override
	public void removeRosterListener(IRosterListener listener) {

	}

	@Override
	public PresenceAdapter getPresence(String jid) {
		return null;
	}
}
