/*
 * Adapts a Smack ChatManager to the IChatManager binder interface and keeps at most one
 * ChatAdapter per peer bare address. A listener adapter is registered on the Smack manager at
 * construction. createChat asks Smack for a new chat when none is cached. getOrCreateChat is the
 * only place adapters are built and stored, always keyed by the bare address. Lookups and removals
 * by Contact use the contact's getJId against the same map.
 */
package com.evnotro.jimia.xmpp;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.evnotro.jimi.JimiImService;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.jimia.service.ChatService;
import com.evnotro.jimia.xmpp.aidl.IChat;
import com.evnotro.jimia.xmpp.aidl.IChatManager;
import com.evnotro.jimia.xmpp.aidl.IChatManagerListener;
import com.evnotro.jimia.xmpp.aidl.IMessageListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.util.StringUtils;

public class ChatManagerAdapter extends IChatManager.Stub {

    final JimiImService service;

    final ChatService chatService;

    final Executor executor;

    final ChatManagerListenerAdapter listener = new ChatManagerListenerAdapter(this);

    /**
     * Bare address to ChatAdapter; the synchronized wrapper makes single get/put calls atomic,
     * while getOrCreateChat's own lock covers its check-then-insert.
     */
    final Map chats = Collections.synchronizedMap(new HashMap());

    /**
     * Raw list of IChatManagerListener callbacks, changed only through the add/remove
     * creation-listener methods.
     */
    RemoteCallbackList chatListeners = new RemoteCallbackList();

    private final ChatManager chatManager;

    private final LocalUser localUser;

    public ChatManagerAdapter(ChatManager chatManager, JimiImService service) {
        this.service = service;
        // Executor, local user and chat service are fetched once from the service and kept for the
        // adapter's lifetime.
        this.executor = JimiUtils.getExecutor(this.service);
        this.localUser = JimiUtils.getLocalUser(this.service);
        this.chatService = JimiUtils.getChatService(this.service);

        this.chatManager = chatManager;
        // From here on the Smack manager reports chat creation to this adapter's listener.
        this.chatManager.addChatListener(listener);
    }

    /**
     * Synchronized so two callers for the same peer cannot both insert; e.g. participant
     * "alice@host/phone" gives key "alice@host".
     */
    final synchronized ChatAdapter getOrCreateChat(final org.jivesoftware.smack.Chat ch) {
        final String threadId = StringUtils.parseBareAddress(ch.getParticipant());
        ChatAdapter chatAdapter;

        if (chats.containsKey(threadId)) {
            chatAdapter = (ChatAdapter) chats.get(threadId);
            // A later Smack chat with this peer (another thread or resource) forwards its messages
            // to the same adapter.
            ch.addMessageListener(chatAdapter.messageListener);
        } else { // create one
            // A new adapter keeps the first Smack chat seen for this bare address, for sending;
            // later chats with other resources reuse it.
            chatAdapter = new ChatAdapter(ch);
            // The adapter records the local user's JID as its account user.
            chatAdapter.setAccountUser(localUser.getJId());

            chats.put(threadId, chatAdapter);
        }

        return chatAdapter;
    }

    @Override
    public void addChatCreationListener(IChatManagerListener listener) {
        if (listener != null)
            this.chatListeners.register(listener);
    }

    @Override
    public void deleteChatNotification(IChat chat) {
        // do nothing
    }

    @Override
    public IChat createChat(Contact contact, IMessageListener listener) {
        // The full address with resource goes to Smack so the chat targets that resource, while
        // the map key drops the resource.
        final String address = contact.getJIDWithRes();
        final String threadId = StringUtils.parseBareAddress(address);
        ChatAdapter chatAdapter;

        // If two createChat calls race, both may create Smack chats, but getOrCreateChat stores
        // only the first and attaches the second to it.
        if (chats.containsKey(threadId)) { // just use the old one
            chatAdapter = (ChatAdapter) chats.get(threadId);
            chatAdapter.addMessageListener(listener);
        } else {
            // No Smack listener is passed because ChatAdapter's constructor attaches its forwarder
            // itself.
            org.jivesoftware.smack.Chat ch = this.chatManager.createChat(address, null);
            chatAdapter = getOrCreateChat(ch);
            chatAdapter.addMessageListener(listener);
        }

        return chatAdapter;
    }

    @Override
    public void destroyChat(IChat chat) throws RemoteException {
        if (chat != null) {
            final Contact jimiContact = chat.getContact();
            // Only the map entry under the contact's getJId is removed; nothing is sent to the
            // server.
            chats.remove(jimiContact.getJId());
        }
    }

    @Override
    public ChatAdapter getChat(Contact contact) {
        // Returns null when no adapter is stored under that key.
        return (ChatAdapter) chats.get(contact.getJId());
    }

    @Override
    public List getOpenedChatList() {
        return null; /* Can not support it */
    }

    @Override
    public void removeChatCreationListener(IChatManagerListener listener) {
        if (listener != null)
            this.chatListeners.unregister(listener);
    }

}
