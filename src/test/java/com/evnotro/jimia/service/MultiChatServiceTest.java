/*
 * These tests check the member rows that MultiChatService keeps in the Multichat table for me.
 * joinRoom adds each JID once even when it is repeated, leaveRoom removes one member, closeRoom
 * empties the room, and openRoom drops old members of that room only. Both members are saved as
 * contacts of me before each test.
 */
package com.evnotro.jimia.service;

import static org.junit.Assert.assertEquals;

import com.evnotro.jimi.provider.DBTables;
import com.evnotro.jimia.models.Contact;

import org.junit.Before;
import org.junit.Test;

public class MultiChatServiceTest extends ProviderTestBase {

    private final MultiChatService rooms = new MultiChatService(context, me);

    private static final String ROOM = "topic1@rooms.xmpp.chat.example";
    private static final String BOB = "bob@xmpp.messenger.example";
    private static final String ANN = "ann@xmpp.messenger.example";

    @Before
    public void knownContacts() {
        ContactService contacts = new ContactService(context, me);
        for (String jid : new String[] { BOB, ANN }) {
            Contact c = new Contact(jid);
            c.setNickName(jid);
            contacts.saveOrUpdate(c);
        }
    }

    /** The member list of the room, as the room screens query it. */
    private int members() {
        // The count filters by owner and room, so rows for other rooms, as in the second test, are
        // left out.
        return count(DBTables.Multichat.CONTENT_URI, "u_myjid=? AND r_roomid=?", me.getJId(), ROOM);
    }

    @Test
    public void joiningAndLeavingAddsAndRemovesMembersAndClosingClears() {
        rooms.openRoom(ROOM);
        rooms.joinRoom(ROOM, 1, BOB);
        rooms.joinRoom(ROOM, 1, ANN);
        // The repeated join for Ann must not add a second row, so the count stays at 2.
        rooms.joinRoom(ROOM, 1, ANN);
        assertEquals(2, members());

        rooms.leaveRoom(ROOM, BOB);
        assertEquals(1, members());

        rooms.closeRoom(ROOM);
        assertEquals(0, members());
    }

    @Test
    public void openingARoomDropsItsOldMembers() {
        // These joins happen without openRoom. The later openRoom(ROOM) clears them, while the
        // other room's row, counted by room alone, stays.
        rooms.joinRoom(ROOM, 1, BOB);
        rooms.joinRoom("other@rooms.xmpp.chat.example", 1, BOB);

        rooms.openRoom(ROOM);

        assertEquals(0, members());
        assertEquals(1, count(DBTables.Multichat.CONTENT_URI, "r_roomid=?",
                "other@rooms.xmpp.chat.example"));
    }
}
