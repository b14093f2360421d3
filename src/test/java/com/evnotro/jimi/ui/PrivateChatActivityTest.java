/*
 * Drives one private conversation end to end. A friend account connects over Smack and writes to
 * the signed-in host. The test opens that conversation from the private-chats tab and sends a
 * reply through the input bar, checking that the reply is shown, stored and delivered. A second
 * message then arrives while the chat is open. The friend's connection lives in a field so the
 * @After method can close it whatever the outcome.
 */
package com.evnotro.jimi.ui;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotro.jimi.ActivityGroupFix;
import com.evnotro.jimi.R;
import com.evnotro.jimi.Screens;
import com.evnotro.jimi.provider.DBTables;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.stubs.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A private chat, opened from the private-chats tab after sign-in; the other person writes from a
 * plain Smack client of the replacement XMPP server.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatActivityTest {

    /** Suzhou, where this test's people are. */
    static final double[] SUZHOU = { 31.299, 120.585 };

    @Rule
    public final ActivityGroupFix activityGroupFix = new ActivityGroupFix();

    /**
     * Stays null when the test fails before connecting, which is why disconnect() checks it.
     */
    private XMPPConnection friendConnection;

    @After
    public void disconnect() {
        if (friendConnection != null) {
            friendConnection.disconnect();
        }
    }

    /**
     * Reads the m_body column of every row the chat's adapter holds, in adapter order, by casting
     * each item to the Cursor positioned at that row.
     */
    private static List<String> bodies(PrivateChatActivity chat) {
        List<String> bodies = new ArrayList<String>();
        for (int i = 0; i < chat.msgAdapter.getCount(); i++) {
            Cursor row = (Cursor) chat.msgAdapter.getItem(i);
            bodies.add(row.getString(row.getColumnIndex("m_body")));
        }
        return bodies;
    }

    @Test
    public void aMessageSentIsShownStoredAndDeliveredAndOneReceivedWhileOpenStaysRead()
            throws Exception {
        StubServer.start();
        LocalUser friend = HomeScreens.person("Friend", SUZHOU[0], SUZHOU[1]);
        friendConnection = ChatScreens.connect(friend);
        // Registered before anything is sent, so the host's reply cannot reach the friend before
        // the collector exists; only chat-type messages are collected.
        PacketCollector toFriend = friendConnection.createPacketCollector(
                new MessageTypeFilter(Message.Type.chat));
        MainSegmentActivity main = ChatScreens.signIn("Host", SUZHOU);
        String me = JimiUtils.getLocalUser(main).getJId();

        // The friend writes first so that a conversation exists on the tab to be opened.
        ChatScreens.send(friendConnection, me, "are you there?");
        // Segment 2 is the private-chats tab.
        HomeScreens.tap(main, 2);
        final PrivateChatSessionActivity sessions = HomeScreens.tab(main,
                PrivateChatSessionActivity.class);
        final ListView list = sessions.listView;
        Screens.waitUntil("the conversation", () -> list.getChildCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        final PrivateChatActivity chat = Screens.followTo(PrivateChatActivity.class);
        // The cursor check keeps bodies() from reading the adapter before the chat has loaded its
        // messages.
        Screens.waitUntil("the friend's message", () -> chat.msgAdapter.getCursor() != null
                && bodies(chat).contains("are you there?"));
        assertEquals("Friend", ((TextView) chat.findViewById(R.id.title_text)).getText().toString());

        // a message sent: shown, stored and delivered
        ((EditText) chat.findViewById(R.id.jm_inputbar_msgEt)).setText("yes, here");
        HomeScreens.click(chat.findViewById(R.id.jm_inputbar_sendBtn));
        // Blocks for up to 10000 ms until the reply reaches the friend's connection.
        Message received = (Message) toFriend.nextResult(10000);
        assertEquals("yes, here", received.getBody());
        Screens.waitUntil("the sent message", () -> bodies(chat).contains("yes, here"));
        // Matches on owner, contact and body together; a count other than one, such as a duplicate
        // store, fails the next assertion.
        Cursor stored = chat.getContentResolver().query(DBTables.Message.CONTENT_URI,
                new String[] { "m_action" }, "m_myjid=? AND m_jid=? AND m_body=?",
                new String[] { me, friend.getJId(), "yes, here" }, null);
        assertEquals(1, stored.getCount());
        stored.moveToFirst();
        // The stored row's m_action must be 10.
        assertEquals(10, stored.getInt(0));
        stored.close();

        // a message received while the chat is open is shown and adds nothing unread
        ChatScreens.send(friendConnection, me, "great");
        Screens.waitUntil("the friend's second message", () -> bodies(chat).contains("great"));
        // The pause and the idle give any late background work on the incoming message time to
        // finish, so a zero read here is final rather than read too early.
        Thread.sleep(1000);
        Screens.idle();
        assertEquals(0, ChatScreens.unread(chat, me, friend.getJId()));
    }
}
