/*
 * Two tests of the private-chats tab inside the main screen. The first has Ann and Bob message the
 * host, waiting on each contact's unread count. It then opens the tab and checks names, last
 * messages, unread counts, the time subtitle, a recycled row's portrait, and the tab badge as one
 * conversation is opened and another deleted. The second puts the main screen in the background
 * and checks that a message raises the private notification. It follows that notification's intent
 * back to the tab, checks that a message inside the app only raises the default notification, and
 * checks that Back on the tab backgrounds the app again. Every Smack connection made through
 * connect() is recorded so @After can disconnect them all.
 */
package com.evnotro.jimi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotro.jimi.ActivityGroupFix;
import com.evnotro.jimi.JimiImService;
import com.evnotro.jimi.R;
import com.evnotro.jimi.Screens;
import com.evnotro.jimi.ui.widget.AsyncImageView;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.StringFormatters;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.stubs.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * The private-chats tab after sign-in, with conversations begun by others from plain Smack
 * clients of the replacement XMPP server.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatSessionActivityTest {

    /** Dongguan and Foshan: each test in an area of its own. */
    static final double[] DONGGUAN = { 23.021, 113.752 }, FOSHAN = { 23.022, 113.122 };

    @Rule
    public final ActivityGroupFix activityGroupFix = new ActivityGroupFix();

    /**
     * Filled by connect() and emptied of live sessions by disconnect() after each test.
     */
    private final List<XMPPConnection> connections = new ArrayList<XMPPConnection>();

    @After
    public void disconnect() {
        for (XMPPConnection connection : connections) {
            connection.disconnect();
        }
    }

    private XMPPConnection connect(LocalUser person) throws Exception {
        XMPPConnection connection = ChatScreens.connect(person);
        connections.add(connection);
        return connection;
    }

    /**
     * Tapping segment 2 brings up the private-chats tab, whose activity is then returned.
     */
    private static PrivateChatSessionActivity privateTab(MainSegmentActivity main) {
        HomeScreens.tap(main, 2);
        return HomeScreens.tab(main, PrivateChatSessionActivity.class);
    }

    /** The position of the conversation with jid in the list, or -1. */
    private static int row(PrivateChatSessionActivity sessions, String jid) {
        // The adapter check makes the helper return -1 until the tab has loaded, so waits can poll
        // it safely.
        for (int i = 0; sessions.adapter != null && i < sessions.adapter.getCount(); i++) {
            Cursor session = (Cursor) sessions.adapter.getItem(i);
            if (jid.equals(session.getString(session.getColumnIndex("u_jid")))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Turns an adapter position into a child index by subtracting the first visible position; for
     * example, position 3 with position 1 at the top is child 2. For a missing jid the index is
     * negative and getChildAt gives null.
     */
    private static View rowView(PrivateChatSessionActivity sessions, String jid) {
        ListView list = sessions.listView;
        return list.getChildAt(row(sessions, jid) - list.getFirstVisiblePosition());
    }

    private static String text(View row, int id) {
        TextView view = (TextView) row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    /** The private-chats tab's badge, "" when it is hidden. */
    private static String badge(MainSegmentActivity main) {
        // Reads item_unread inside the bar's third segment.
        return text(main.getSegmentedBar().getChildSegmentAt(2), R.id.item_unread);
    }

    @Test
    public void theTabListsTheConversationsWithTheirUnreadCountsAndOpensAndDeletesThem()
            throws Exception {
        StubServer.start();
        final LocalUser ann = HomeScreens.person("Ann", DONGGUAN[0], DONGGUAN[1]);
        final LocalUser bob = HomeScreens.person("Bob", DONGGUAN[0], DONGGUAN[1]);
        XMPPConnection annDevice = connect(ann);
        XMPPConnection bobDevice = connect(bob);
        // Ann's server account gets an empty portrait, the case checked on the recycled row
        // further down.
        StubServer.accounts().get(ann.getNode()).portrait = "";
        final MainSegmentActivity main = ChatScreens.signIn("Host", DONGGUAN);
        final String me = JimiUtils.getLocalUser(main).getJId();

        // one after the other, so that the last message is sure
        ChatScreens.send(annDevice, me, "hi");
        // Each message is waited for before the next is sent, so "hello?" is Ann's last and the
        // counts build up 1, 2 and then 1.
        Screens.waitUntil("Ann's first", () -> ChatScreens.unread(main, me, ann.getJId()) == 1);
        ChatScreens.send(annDevice, me, "hello?");
        Screens.waitUntil("Ann's second", () -> ChatScreens.unread(main, me, ann.getJId()) == 2);
        ChatScreens.send(bobDevice, me, "yo");
        Screens.waitUntil("Bob's", () -> ChatScreens.unread(main, me, bob.getJId()) == 1);
        // The badge total of 3 is Ann's 2 plus Bob's 1.
        final PrivateChatSessionActivity sessions = privateTab(main);
        Screens.waitUntil("both conversations, with all unread", () -> sessions.listView
                .getChildCount() == 2 && "3".equals(badge(main)));
        View annRow = rowView(sessions, ann.getJId());
        assertEquals("Ann", text(annRow, R.id.item_nick));
        // In these rows item_distance shows the last message and item_chat_time shows the unread
        // count.
        assertEquals("hello?", text(annRow, R.id.item_distance));
        assertEquals("2", text(annRow, R.id.item_chat_time));
        // The expected subtitle is built from the row's own m_time through the same formatter, so
        // the check does not depend on the clock.
        Cursor annSession = (Cursor) sessions.adapter.getItem(row(sessions, ann.getJId()));
        assertEquals(StringFormatters.getChatMsgListTimeString(main, annSession.getLong(
                annSession.getColumnIndex("m_time"))), text(annRow, R.id.item_chat_subtitle));
        assertEquals("1", text(rowView(sessions, bob.getJId()), R.id.item_chat_time));
        // Ann's conversation, without a portrait, bound to Bob's row as the list recycles it
        View recycled = sessions.adapter.getView(row(sessions, ann.getJId()),
                rowView(sessions, bob.getJId()), sessions.listView);
        // Binding Ann's row into the view used for Bob's must leave no portrait URL on it.
        assertNull(((AsyncImageView) recycled.findViewById(R.id.item_portrait)).getUrl());

        // opening Ann's conversation clears its count
        int annPosition = row(sessions, ann.getJId());
        // Clicks the row at Ann's adapter position with that position's item id.
        sessions.listView.performItemClick(annRow, annPosition,
                sessions.listView.getItemIdAtPosition(annPosition));
        PrivateChatActivity chat = Screens.followTo(PrivateChatActivity.class);
        assertEquals(ann.getJId(), chat.getIntent().getStringExtra("jid"));
        // The badge falls from 3 to 1, leaving only Bob's unread message.
        Screens.waitUntil("Ann's count cleared", () -> "1".equals(badge(main))
                && "".equals(text(rowView(sessions, ann.getJId()), R.id.item_chat_time)));

        // a long press on Bob's conversation offers to delete it
        assertTrue(rowView(sessions, bob.getJId()).performLongClick());
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first entry of the long-press menu must be the delete-session label.
        assertEquals(sessions.getString(R.string.menu_delete_session),
                menu.getListView().getAdapter().getItem(0).toString());
        shadowOf(menu.getListView()).performItemClick(0);
        // With Bob's conversation gone nothing is unread, so the badge is hidden and reads as "".
        Screens.waitUntil("Bob's conversation deleted", () -> sessions.listView.getChildCount() == 1
                && row(sessions, bob.getJId()) < 0 && "".equals(badge(main)));
    }

    @Test
    public void aMessageInTheBackgroundIsNotifiedAndTheNotificationOpensTheTab() throws Exception {
        StubServer.start();
        LocalUser ann = HomeScreens.person("Ann", FOSHAN[0], FOSHAN[1]);
        XMPPConnection annDevice = connect(ann);
        MainSegmentActivity main = ChatScreens.signIn("Host", FOSHAN);
        String me = JimiUtils.getLocalUser(main).getJId();

        // the Home key leaves the main screen on the private tab
        privateTab(main);
        // Pause and stop without finish(), as the Home key would do, leave the main screen alive
        // in the background.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        ShadowInstrumentation.getInstrumentation().callActivityOnStop(main);
        Screens.idle();

        ChatScreens.send(annDevice, me, "ping");
        final NotificationManager notifications = (NotificationManager) main
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls until a notification with the private id is posted, then returns it.
        Notification notification = Screens.waitFor("the notification",
                () -> shadowOf(notifications).getNotification(JimiImService.PRIVATE_NOTIFY_ID));
        // The text is the sender's nick and the body, joined by a colon.
        assertEquals("Ann:ping", shadowOf(notification).getContentText().toString());

        // Starts the notification's saved intent; the tab is taken without tapping a segment, so
        // the intent itself must bring up the private tab.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        final MainSegmentActivity reopened = (MainSegmentActivity) Screens.start(open);
        final PrivateChatSessionActivity tab = HomeScreens.tab(reopened,
                PrivateChatSessionActivity.class);
        Screens.waitUntil("Ann's conversation", () -> tab.listView.getChildCount() == 1);
        assertEquals("ping", text(tab.listView.getChildAt(0), R.id.item_distance));

        // in the app again a message only sounds
        Screens.waitUntil("the IM service", () -> reopened.imBinder != null);
        // Clears the earlier notification so the checks below see only what "pong" raises.
        notifications.cancelAll();
        ChatScreens.send(annDevice, me, "pong");
        Screens.waitUntil("the sound", () -> shadowOf(notifications)
                .getNotification(JimiImService.DEFAULT_NOTIFY_ID) != null);
        // Inside the app no private notification is posted, only the default one.
        assertNull(shadowOf(notifications).getNotification(JimiImService.PRIVATE_NOTIFY_ID));

        // back on the tab sends the app to the background: the next message is notified
        tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A full Back key press, down then up, is sent to the tab.
        tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Lets the Back handling finish before the next message arrives.
        Screens.idle();
        ChatScreens.send(annDevice, me, "bye");
        notification = Screens.waitFor("the next notification",
                () -> shadowOf(notifications).getNotification(JimiImService.PRIVATE_NOTIFY_ID));
        // The notification now carries the new message.
        assertEquals("Ann:bye", shadowOf(notification).getContentText().toString());
    }
}
