/*
 * These tests drive ChatService for the local user "me" against the real content provider and
 * check the Sessions and Message rows it writes. Incoming messages go through
 * saveMessageAddUnread, which is expected to raise the session's unread count. An outgoing message
 * goes through saveMessage and opens a session at zero. clearUnread and deleteSession then reset
 * or remove state for one peer, and each query is filtered by the owning user so that one local
 * user's rows never count for another.
 */
package com.evnotro.jimia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.evnotro.jimi.provider.DBTables;
import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.models.Message;

import org.junit.Test;

public class ChatServiceTest extends ProviderTestBase {

    /**
     * Built in a field initializer, which is allowed because the superclass fields context and me
     * are initialized before this class's initializers run.
     */
    private final ChatService chats = new ChatService(context, me);

    private static final String BOB = "bob@xmpp.messenger.example";

    /** A chat message from bob as Smack hands it over, stored as the delivery task does. */
    private Message received(String body) {
        // The stanza is addressed to me's full JID and sent from Bob's JID with a resource. The
        // later m_jid=? count on the bare JID expects the stored message to have dropped that
        // resource.
        org.jivesoftware.smack.packet.Message stanza = new org.jivesoftware.smack.packet.Message(
                me.getJidWithRes(), org.jivesoftware.smack.packet.Message.Type.chat);
        stanza.setFrom(BOB + "/android");
        stanza.setBody(body);
        Message message = new Message(stanza);
        message.setNode("bob");
        message.setAction(11);
        return message;
    }

    /** The session list as the private chats screen reads it. */
    private Cursor sessions() {
        // The same JID is bound three times, once for each joined table's owner column, so rows
        // owned by another local user never join in. Columns 2, 3 and 4 are the nick, the last
        // body and the unread count.
        String jid = me.getJId();
        return context.getContentResolver().query(DBTables.Sessions.CONTENT_URI,
                new String[] { "s_id AS _id", "u_jid", "u_nick", "m_body", "s_unread" },
                "u_myjid=? AND s_myjid=? AND m_myjid=?", new String[] { jid, jid, jid }, null);
    }

    @Test
    public void incomingMessageRaisesUnreadUntilClearedAndSessionIsDeleted() {
        // The session query filters on u_myjid, so without a user row for Bob owned by me the
        // session would not be listed, and the nick "Bob" comes from this row.
        Contact bob = new Contact(BOB);
        bob.setNickName("Bob");
        new ContactService(context, me).saveOrUpdate(bob);

        // Two receipts from one peer must share one session: the last body becomes "there?" and
        // the unread count becomes 2.
        assertTrue(chats.saveMessageAddUnread(received("hi")));
        assertTrue(chats.saveMessageAddUnread(received("there?")));

        Cursor c = sessions();
        try {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Bob", c.getString(2));
            assertEquals("there?", c.getString(3));
            assertEquals(2, c.getInt(4));
        } finally {
            c.close();
        }
        assertEquals(2, chats.getTotalUnread());

        assertTrue(chats.clearUnread(BOB));
        assertEquals(0, chats.getTotalUnread());

        // Deleting the session is expected to remove Bob's messages as well, which the Message
        // count checks.
        assertTrue(chats.deleteSession(BOB));
        c = sessions();
        assertEquals(0, c.getCount());
        c.close();
        assertEquals(0, count(DBTables.Message.CONTENT_URI, "m_jid=?", BOB));
    }

    @Test
    public void sentMessageOpensSessionWithoutUnread() {
        // Outgoing messages go through saveMessage, which must open the session with s_unread 0
        // and leave the total unread unchanged.
        Message sent = new Message(BOB + "/android", 200);
        sent.setBody("hello");
        sent.setAction(10);

        assertTrue(chats.saveMessage(sent));

        assertEquals(1, count(DBTables.Sessions.CONTENT_URI, "s_jid=? AND s_unread=0", BOB));
        assertEquals(0, chats.getTotalUnread());
    }

    @Test
    public void unreadAndSessionsBelongToTheirLocalUser() {
        // A second service for the local user "other" writes to the same peer. For me there is no
        // unread and no session to delete, so deleteSession returns false, and other's message row
        // survives.
        ChatService other = new ChatService(context, localUser("other"));
        other.saveMessageAddUnread(received("for other"));

        assertEquals(0, chats.getTotalUnread());
        assertFalse(chats.deleteSession(BOB));
        assertEquals(1, other.getTotalUnread());
        assertEquals(1, count(DBTables.Message.CONTENT_URI, "m_jid=?", BOB));
    }
}
