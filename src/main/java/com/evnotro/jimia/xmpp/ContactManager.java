/*
 * Serves the IContactManager binder interface. It keeps an in-memory cache of Contact objects
 * keyed by JID, persisted through ContactService. Contacts come from the local store or from a
 * UserInfo IQ query to the server. storeContact, setStatus and updatePresence change the cache,
 * persist it and broadcast to registered IContactListener callbacks under this object's lock.
 * Delayed lookups queue ContactFetchTask runnables on a private background HandlerThread. These
 * are deduplicated by address and can be cancelled with removeRequest. Blocking goes through the
 * privacy list manager's "blocklist", and the blocked JIDs decide each stored contact's blocked
 * flag.
 */
package com.evnotro.jimia.xmpp;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.evnotro.jimi.JimiImService;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.jimia.service.ContactService;
import com.evnotro.jimia.service.MultiChatService;
import com.evnotro.jimia.utils.Status;
import com.evnotro.jimia.xmpp.aidl.IContactListener;
import com.evnotro.jimia.xmpp.aidl.IContactManager;
import com.evnotro.jimia.xmpp.aidl.IPrivacyListListener;
import com.evnotro.jimia.xmpp.packet.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;

public class ContactManager extends IContactManager.Stub {

    /**
     * Delay used by joinRoom before fetching an occupant's details.
     */
    public static final long DEFAULT_DELAY_POST_MILLIS = 1500;

    final String tag = ContactManager.class.getSimpleName();

    final JimiImService service;

    final ContactService contactService;

    /**
     * Address to queued fetch Runnable; lets requestContactAsync skip duplicates and removeRequest
     * cancel by address.
     */
    final ConcurrentMap pendingRequests = new ConcurrentHashMap();

    /**
     * JID to Contact cache; an entry with an empty nickname counts as not yet known, so
     * containsContact reports false and storeContact does not persist it.
     */
    final ConcurrentMap contacts = new ConcurrentHashMap();

    /**
     * Used as a set of JIDs: values are always null.
     */
    private final Map chatContacts = Collections.synchronizedMap(new HashMap());

    private final RemoteCallbackList contactListeners = new RemoteCallbackList();

    private final XMPPConnection connection;

    private final LocalUser localUser;

    private final MultiChatService mucService;

    private Looper looper;

    private Handler handler;

    /**
     * JIDs blocked by the local user; contains() sets each stored contact's blocked flag and
     * decides whether toggleBlockContact blocks or unblocks.
     */
    final List<String> blockedContacts = new ArrayList<String>();

    /**
     * May be null, in which case block and unblock throw RemoteException.
     */
    PrivacyListManagerAdapter privacyListManager;

    private final IPrivacyListListener privacyListListener = new PrivacyListListener(this);

    public ContactManager(XmppConnectionAdapter xcAdapter, JimiImService service) {
        this.connection = xcAdapter.getAdaptee();

        this.service = service;
        this.localUser = JimiUtils.getLocalUser(this.service);
        this.contactService = JimiUtils.getContactService(this.service);
        this.mucService = JimiUtils.getMucService(this.service);
        // Fetch tasks run one at a time on this background looper instead of on binder threads.
        HandlerThread thread = new HandlerThread("Thread-ContactManager", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        this.looper = thread.getLooper();
        this.handler = new Handler(looper);

        // The block list is loaded only when a privacy manager exists; setPrivacyListManager
        // repeats this for one supplied later.
        privacyListManager = (PrivacyListManagerAdapter) xcAdapter.getPrivacyListManager();
        if (privacyListManager != null) {
            privacyListManager.addPrivacyListListener(privacyListListener);
            loadBlockList();
        }
    }

    /**
     * Blocks the calling thread for up to the Smack reply timeout. It returns a Contact only for a
     * "userlist" reply; a timeout, an error reply or any other type gives null.
     */
    final Contact requestUserInfo(String address) {
        Logger.jimi().i(tag, "Try to request user detail info with jid:" + address);
        UserInfo request = new UserInfo();
        request.setJId(address);
        request.setType(IQ.Type.GET);
        request.setJimiType("jid");
        // Filtering on the packet ID collects only the reply to this request; the collector is
        // created before sending so a fast reply cannot be missed.
        PacketIDFilter filter = new PacketIDFilter(request.getPacketID());

        PacketCollector collector = connection.createPacketCollector(filter);

        connection.sendPacket(request);

        UserInfo result =
                (UserInfo) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());

        // Cancelling stops the connection from queuing further matches into this collector.
        collector.cancel(); // Stop queuing results

        if (result == null) {
            Logger.jimi().d(tag, "It's null for the result of get user info.");
            return null;
        }

        if (result.getError() != null) {
            Logger.jimi().d(tag, "" + result.getError());
            return null;
        }

        if (result.getJimiType().equals("userlist")) {
            Logger.jimi().d(tag, result.toString());
            return new Contact(result);
        }

        return null;
    }

    /*-
     * Initialize the black/blocked list.
     */
    private void loadBlockList() {
        try {
            // The block list loads on the service's thread pool; if submitting fails, the error is
            // only logged.
            JimiUtils.runOnThreadPool(this.service, new BlockListInitializer(this));
        } catch (Exception e) {
            Logger.jimi().e(tag, e.getMessage(), e);
        }
    }

    final void storeContact(Contact contact, boolean notifyListener) {
        if (contact == null) {
            return;
        }

        // Distance is not computed for the local user's own entry.
        if (!localUser.getJId().equals(contact.getJId())) {
            contact.calDistance(localUser.getLocation());
        }

        // check whether user is blocked by current localUser
        contact.setBlocked(blockedContacts.contains(contact.getJId()));

        // isFromSearch is true when the cached entry had no nickname. For example, a nameless
        // cached entry then merged with info carrying nickname "Bob" is announced via
        // onContactAdded, not onContactUpdated.
        if (contacts.containsKey(contact.getJId())) {
            Contact oldContact = (Contact) contacts.get(contact.getJId());
            final boolean isFromSearch = TextUtils.isEmpty(oldContact.getNickName());

            oldContact.update(contact);

            // Still nameless after the merge: kept in memory only, neither saved nor broadcast.
            if (TextUtils.isEmpty(oldContact.getNickName())) {
                return;
            }

            this.contactService.saveOrUpdate(oldContact);

            if (notifyListener) {
                // RemoteCallbackList allows one broadcast at a time, so every broadcast in this
                // class takes the same lock.
                synchronized (this) {
                    int i = 0, count = this.contactListeners.beginBroadcast();

                    for (i = 0; i < count; i++) {
                        try {
                            if (isFromSearch) {
                                ((IContactListener) this.contactListeners.getBroadcastItem(i))
                                    .onContactAdded(oldContact);
                            } else {
                                ((IContactListener) this.contactListeners.getBroadcastItem(i))
                                    .onContactUpdated(oldContact);
                            }
                        } catch (RemoteException e) {
                            // A failing listener is logged and the loop goes on to the rest.
                            Logger.jimi().e(tag, e.getMessage(), e);
                        }
                    }

                    this.contactListeners.finishBroadcast();
                }
            }
        } else {
            // A new contact is cached even without a nickname, but it is only saved and announced
            // once it has one.
            this.contacts.put(contact.getJId(), contact);

            if (TextUtils.isEmpty(contact.getNickName())) {
                return;
            }

            this.contactService.saveOrUpdate(contact);

            if (notifyListener) {
                synchronized (this) {
                    int i = 0, count = this.contactListeners.beginBroadcast();

                    for (i = 0; i < count; i++) {
                        try {
                            ((IContactListener) this.contactListeners.getBroadcastItem(i))
                                .onContactAdded(contact);
                        } catch (RemoteException e) {
                            Logger.jimi().e(tag, e.getMessage(), e);
                        }
                    }

                    this.contactListeners.finishBroadcast();
                }
            }
        }
    }

    @Override
    public void addContact(Contact contact) {
        // Nameless contacts are rejected; a queued async fetch for this JID is cancelled since
        // full details are now at hand.
        if (contact != null && !TextUtils.isEmpty(contact.getNickName())) {
            removeRequest(contact.getJId());
            storeContact(contact, true);
        }
    }

    @Override
    public void addContactListener(IContactListener listener) {
        if (listener != null)
            this.contactListeners.register(listener);
    }

    @Override
    public void blockContact(String jId) throws RemoteException {
        if (privacyListManager == null) {
            throw new RemoteException();
        }

        privacyListManager.blockUser("blocklist", jId);
    }

    @Override
    public boolean containsContact(String jid) {
        // True only if cached and the cached entry has a non-empty nickname.
        return contacts.containsKey(jid) ? !TextUtils.isEmpty(((Contact) contacts.get(jid))
            .getNickName()) : false;
    }

    @Override
    public Contact getContactWithJid(String jid) {
        // Lookup order: memory cache, then the local store; a stored hit is cached for next time.
        if (TextUtils.isEmpty(jid))
            return null;
        if (contacts.containsKey(jid))
            return (Contact) contacts.get(jid);

        Contact contact = this.contactService.getContact(jid);
        if (contact != null) { // put into next time
            contacts.put(contact.getJId(), contact);
        }

        return contact;
    }

    @Override
    public Contact getContactWithJidForce(String jid) {
        // Falls back to a blocking server query. A fetched contact is saved here even when
        // storeContact skipped it for lacking a nickname.
        Contact contact = getContactWithJid(jid);
        if (contact == null) {
            // try request user info
            contact = requestContact(jid, 0);

            if (contact != null) {
                this.contactService.saveOrUpdate(contact);
            }
        }

        return contact;
    }

    @Override
    public String getNickNameWithJid(String jid) {
        Contact contact = getContactWithJid(jid);
        if (contact != null) {
            return contact.getNickName();
        }
        return null;
    }

    @Override
    public boolean isContactOnChat(String jid) {
        return chatContacts.containsKey(jid);
    }

    @Override
    public void joinRoom(String roomId, int roomType, Contact occupant) {
        if (TextUtils.isEmpty(roomId) || occupant == null) return;

        // The occupant is cached now without a broadcast, and a fuller fetch runs after the
        // default delay.
        requestContactAsync(occupant.getJId(), DEFAULT_DELAY_POST_MILLIS);
        storeContact(occupant, false);
        mucService.joinRoom(roomId, roomType, occupant.getJId());
    }

    @Override
    public void leaveRoom(String roomId, int roomType, String jid) {
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(jid)) return;

        // The JID is normalized with Contact.getJidFromNode before leaving the room and updating
        // status.
        jid = Contact.getJidFromNode(jid);
        mucService.leaveRoom(roomId, jid);

        // Only for a nearby room is the leaving user's cached status changed and broadcast.
        if (roomType == MUChatAdapter.TYPE_NEARBY_ROOM) {
            setStatus(jid, 100);
        }
    }

    @Override
    public void removeContactListener(IContactListener listener) {
        if (listener != null)
            this.contactListeners.unregister(listener);
    }

    @Override
    public void removeRequest(String address) {
        // removeCallbacks only drops a task still waiting; a task already running is not stopped.
        Runnable task = (Runnable) pendingRequests.get(address);
        if (task != null) {
            Logger.jimi().d(tag, "Remove userinfo request with id:" + address);
            handler.removeCallbacks(task);
            pendingRequests.remove(address);
        }
    }

    @Override
    public Contact requestContact(String address, long delayMillis) {
        // Runs synchronously on the caller's thread; storeContact ignores a null result.
        final Contact contact = requestUserInfo(address);
        storeContact(contact, false);
        return contact;
    }

    @Override
    public void requestContactAsync(String address, long delayMillis) {
        // A second request for an address already queued is only logged, and the first request's
        // delay stands.
        if (pendingRequests.containsKey(address)) {
            Logger.jimi().i(tag, "请求用户[" + address + "]信息已加入队列！");
        } else {
            Logger.jimi().d(tag, "Try to get user info with jid:" + address);
            final ContactFetchTask task = new ContactFetchTask(this, address);
            pendingRequests.put(address, task);
            handler.postDelayed(task, delayMillis);
        }
    }

    @Override
    public void setContactOnChat(String jid) {
        if (!chatContacts.containsKey(jid)) {
            // The map serves as a set, so the stored value is null.
            chatContacts.put(jid, null);
        }
    }

    public void setPrivacyListManager(PrivacyListManagerAdapter privacyListManager) {
        this.privacyListManager = privacyListManager;

        if (this.privacyListManager != null) {
            this.privacyListManager.addPrivacyListListener(privacyListListener);
            loadBlockList();
        }
    }

    @Override
    public void setStatus(String address, int code) {
        // For an uncached address nothing is saved or broadcast.
        if (contacts.containsKey(address)) {
            final Contact contact = (Contact) contacts.get(address);
            contact.setStatus(code);
            contactService.update(contact);

            synchronized (this) {
                int i = 0, count = this.contactListeners.beginBroadcast();

                for (i = 0; i < count; i++) {
                    try { ((IContactListener) this.contactListeners.getBroadcastItem(i))
                        .onContactUpdated(contact);
                    } catch (RemoteException e) {
                        Logger.jimi().e(tag, e.getMessage(), e);
                    }
                }

                this.contactListeners.finishBroadcast();
            }
        }
    }

    @Override
    public void toggleBlockContact(String jId) {
        // The choice uses the local blockedContacts list. Any failure, including a missing privacy
        // manager, becomes a failure broadcast intent.
        if (!blockedContacts.contains(jId)) { /* perform a block user action */
            try {
                blockContact(jId);
            } catch (Exception e) {
                service.sendBroadcast(new Intent("action.jimi.shield.failed"));
            }
        } else { /* perform a unblock user action */
            try {
                unblockContact(jId);
            } catch (Exception e) {
                service.sendBroadcast(new Intent("action.jimi.unshield.failed"));
            }
        }
    }

    @Override
    public void unblockContact(String jId) throws RemoteException {
        if (privacyListManager == null) {
            throw new RemoteException();
        }

        privacyListManager.unblockUser("blocklist", jId);
    }

    @Override
    public void updateContact(Contact contact) {
        // Unlike storeContact, this computes no distance or blocked flag and sends no broadcast;
        // it persists the object passed in.
        if (contacts.containsKey(contact.getJId())) {
            ((Contact) contacts.get(contact.getJId())).update(contact);
        } else {
            contacts.put(contact.getJId(), contact);
        }

        this.contactService.update(contact);
    }

    public void updatePresence(String address, Presence presence) {
        // Presences are matched under the normalized JID; those for uncached users are ignored.
        String jid = Contact.getJidFromNode(address);
        if (contacts.containsKey(jid)) {
            Logger.jimi().d(tag, "Update user's status with code:" + Status.getStatusFromPresence(presence) + " node:" + address);
            final Contact contact = (Contact) contacts.get(jid);
            contact.setStatus(presence);

            final PresenceAdapter presenceAdapter = new PresenceAdapter(presence);
            // The sender is rewritten to the cached contact's JID, so the store and listeners see
            // the cache key rather than the raw address.
            presenceAdapter.setFrom(contact.getJId());
            contactService.updateStatus(presenceAdapter);

            synchronized (this) {
                int i = 0, count = this.contactListeners.beginBroadcast();

                for (i = 0; i < count; i++) {
                    try {
                        ((IContactListener) this.contactListeners.getBroadcastItem(i))
                            .onPresenceChanged(presenceAdapter);
                    } catch (RemoteException e) {
                        Logger.jimi().e(tag, e.getMessage(), e);
                    }
                }

                this.contactListeners.finishBroadcast();
            }
        }
    }
}
