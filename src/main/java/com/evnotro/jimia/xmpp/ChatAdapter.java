/*
 * Wraps one Smack chat as an IChat binder object that other processes can use. It holds the peer
 * Contact, an open flag, a free-form state string and the local account id. It also holds remote
 * message listeners. Outgoing app messages are converted into Smack chat packets. The constructor
 * attaches the shared forwarder to the Smack chat, so incoming messages reach it.
 */
package com.evnotro.jimia.xmpp;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.models.Message;
import com.evnotro.jimia.xmpp.aidl.IChat;
import com.evnotro.jimia.xmpp.aidl.IMessageListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.jivesoftware.smack.XMPPException;

public class ChatAdapter extends IChat.Stub {

    String state;

    private Contact contact = null;

    private boolean open = false;

    private String accountUser = null;

    /**
     * Android's RemoteCallbackList drops callbacks whose process has died and keeps a binder
     * registered twice only once.
     */
    RemoteCallbackList<IMessageListener> listeners = new RemoteCallbackList<IMessageListener>();

    /**
     * The manager attaches this same instance to later Smack chats with the same peer, so one
     * forwarder can serve several chats.
     */
    final ChatStateForwarder messageListener = new ChatStateForwarder(this);

    private final List messages;

    private final org.jivesoftware.smack.Chat chat;

    public ChatAdapter(org.jivesoftware.smack.Chat chat) {
        this.chat = chat;

        // The participant may carry a resource; setContact can replace this Contact later.
        this.contact = new Contact(this.chat.getParticipant());
        // Registering in the constructor means messages arrive at the forwarder from the moment
        // the adapter exists.
        this.chat.addMessageListener(messageListener);

        messages = new LinkedList();
    }

    @Override
    public void addMessageListener(IMessageListener listener) {
        if (listener != null)
            listeners.register(listener);
    }

    @Override
    public Contact getContact() {
        return this.contact;
    }

    @Override
    public List getMessages() {
        // Callers get a read-only view that follows later changes to the list.
        return Collections.unmodifiableList(this.messages);
    }

    @Override
    public String getState() {
        return this.state;
    }

    public String getAccountUser() {
        return accountUser;
    }

    @Override
    public boolean isOpen() {
        return this.open;
    }

    @Override
    public void removeMessageListener(IMessageListener listener) {
        if (listener != null)
            listeners.unregister(listener);
    }

    @Override
    public void sendMessage(Message message) throws RemoteException {
        // Only recipient, body and thread are copied; the type is always forced to chat.
        final org.jivesoftware.smack.packet.Message msg = new org.jivesoftware.smack.packet.Message();
        msg.setTo(message.getTo());
        msg.setBody(message.getBody());
        msg.setThread(message.getThread());
        msg.setType(org.jivesoftware.smack.packet.Message.Type.chat);
        // Every failure reaches the caller as a bare RemoteException, but only an XMPPException is
        // logged.
        try {
            this.chat.sendMessage(msg);
        } catch (XMPPException e) {
            Logger.jimi().e("ChatAdapter", "exception when send message! ", e);
            throw new RemoteException();
        } catch (Exception e) {
            throw new RemoteException();
        }
    }

    @Override
    public void setContact(Contact contact) {
        this.contact = contact;
    }

    @Override
    public void setOpen(boolean open) {
        this.open = open;
    }

    @Override
    public void setState(String state) {
        this.state = state;
    }

    public void setAccountUser(String accountUser) {
        this.accountUser = accountUser;
    }
}
