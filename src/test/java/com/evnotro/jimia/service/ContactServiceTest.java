/*
 * These tests check ContactService's rows in the User table for me. saveOrUpdate refuses a new
 * contact that has no nick, and its update keeps stored fields that the incoming contact leaves
 * unset. saveSafely inserts only contacts that are absent. updateBlock sets the flag for the
 * listed JIDs and returns the number of rows changed, and updateByBlockList makes the given list
 * the whole set of blocked contacts.
 */
package com.evnotro.jimia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evnotro.jimi.provider.DBTables;
import com.evnotro.jimia.models.Contact;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class ContactServiceTest extends ProviderTestBase {

    private final ContactService contacts = new ContactService(context, me);

    private static final String BOB = "bob@xmpp.messenger.example";
    private static final String ANN = "ann@xmpp.messenger.example";

    private static Contact contact(String jid, String nick) {
        Contact c = new Contact(jid);
        c.setNickName(nick);
        return c;
    }

    @Test
    public void contactIsSavedUpdatedBlockedAndUnblocked() {
        Contact bob = contact(BOB, "Bob");
        bob.setSignature("hello");
        assertTrue(contacts.saveOrUpdate(bob));

        // The update carries only a nick; the stored signature "hello" is expected to survive, and
        // the count of 1 shows the same row was updated.
        Contact update = new Contact(BOB);
        update.setNickName("Bobby");
        assertTrue(contacts.saveOrUpdate(update));

        assertEquals(1, count(DBTables.User.CONTENT_URI, "u_jid=?", BOB));
        Contact stored = contacts.getContact(BOB);
        assertEquals("Bobby", stored.getNickName());
        assertEquals("hello", stored.getSignature());
        assertFalse(stored.isBlocked());

        // The return value is the number of rows changed, 1 for a single listed JID, in either
        // direction.
        assertEquals(1, contacts.updateBlock(Collections.singletonList(BOB), true));
        assertTrue(contacts.getContact(BOB).isBlocked());
        assertEquals(1, contacts.updateBlock(Collections.singletonList(BOB), false));
        assertFalse(contacts.getContact(BOB).isBlocked());
    }

    @Test
    public void newContactNeedsANick() {
        // A contact without a nick is refused with false and nothing is stored, so the lookup
        // gives null.
        assertFalse(contacts.saveOrUpdate(new Contact(BOB)));
        assertNull(contacts.getContact(BOB));
    }

    @Test
    public void saveSafelyKeepsAStoredContact() {
        contacts.saveOrUpdate(contact(BOB, "Bob"));

        // saveSafely returns true both when it leaves the stored Bob untouched and when it inserts
        // Ann, so true alone does not show which happened.
        assertTrue(contacts.saveSafely(contact(BOB, "Other")));
        assertTrue(contacts.saveSafely(contact(ANN, "Ann")));

        assertEquals("Bob", contacts.getContact(BOB).getNickName());
        assertEquals("Ann", contacts.getContact(ANN).getNickName());
    }

    @Test
    public void blockListBlocksItsMembersAndUnblocksTheRest() {
        contacts.saveOrUpdate(contact(BOB, "Bob"));
        contacts.saveOrUpdate(contact(ANN, "Ann"));
        // Bob is blocked first so the test can show that updateByBlockList also unblocks contacts
        // missing from the list, not only blocks those on it.
        contacts.updateBlock(Arrays.asList(BOB), true);

        assertTrue(contacts.updateByBlockList(Arrays.asList(ANN)));

        assertFalse(contacts.getContact(BOB).isBlocked());
        assertTrue(contacts.getContact(ANN).isBlocked());
    }
}
