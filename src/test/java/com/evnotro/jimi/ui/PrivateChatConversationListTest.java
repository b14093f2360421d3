/*
 * Starts PrivateChatConversationList directly by intent after the host signs in, while two Smack
 * accounts send it three messages. The chat service's total unread count gates each step. Rows are
 * found by jid through row() because the test asserts no order. text() reads a row's view and
 * treats a hidden view as "". The test then opens Ann's conversation, deletes Bob's through the
 * long-press menu, checks counts and stored messages, and destroys the screen to check it unbinds.
 * The device connections are closed in the finally block, since the class has no @After.
 */
package com.evnotro.jimi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotro.jimi.ActivityGroupFix;
import com.evnotro.jimi.R;
import com.evnotro.jimi.Screens;
import com.evnotro.jimi.provider.DBTables;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.stubs.StubServer;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * The conversations of the later version, started by its intent after sign-in, with messages
 * from others' plain Smack clients: each with its last message and unread count; one opens
 * and is read, one is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatConversationListTest {

    /**
     * Used for both senders and for the host's sign-in.
     */
    static final double[] ZHUHAI = { 22.27, 113.58 };

    @Rule
    public final ActivityGroupFix activityGroupFix = new ActivityGroupFix();

    @Test
    public void listsTheConversationsOpensOneAndDeletesOne() throws Exception {
        StubServer.start();
        LocalUser ann = HomeScreens.person("Ann", ZHUHAI[0], ZHUHAI[1]);
        LocalUser bob = HomeScreens.person("Bob", ZHUHAI[0], ZHUHAI[1]);
        // Both devices connect before the host signs in.
        XMPPConnection annDevice = ChatScreens.connect(ann), bobDevice = ChatScreens.connect(bob);
        try {
            MainSegmentActivity main = ChatScreens.signIn("Host", ZHUHAI);
            String me = JimiUtils.getLocalUser(main).getJId();
            ChatScreens.send(annDevice, me, "hi");
            // the service stores messages on a pool of threads: one at a time keeps their order
            Screens.waitUntil("the first message",
                    () -> JimiUtils.getChatService(main).getTotalUnread() == 1);
            // Sent only after Ann's first message is counted, so "hello?" is sure to be her last
            // message.
            ChatScreens.send(annDevice, me, "hello?");
            // Bob's message needs no wait of its own, since it is the only one in his
            // conversation.
            ChatScreens.send(bobDevice, me, "yo");
            // 3 is Ann's two messages plus Bob's one.
            Screens.waitUntil("three unread messages",
                    () -> JimiUtils.getChatService(main).getTotalUnread() == 3);

            final PrivateChatConversationList screen = (PrivateChatConversationList) Screens.start(
                    new Intent(RuntimeEnvironment.getApplication(), PrivateChatConversationList.class));
            final ListView list = (ListView) screen.findViewById(R.id.session_list);
            Screens.waitUntil("both conversations", () -> list.getChildCount() == 2);
            // The position is also used as a child index, which matches while the list shows its
            // top row first.
            int annRow = row(list, ann.getJId());
            View annView = list.getChildAt(annRow);
            assertEquals("Ann", text(annView, R.id.name));
            assertEquals("hello?", text(annView, R.id.msg));
            // Ann's two messages are unread.
            assertEquals("2", text(annView, R.id.unread));
            assertEquals("1", text(list.getChildAt(row(list, bob.getJId())), R.id.unread));

            // a conversation opens the chat with its contact
            list.performItemClick(annView, annRow, list.getItemIdAtPosition(annRow));
            // The started intent is checked and not followed, so the conversation list stays the
            // current screen.
            Intent chat = Screens.nextStarted();
            assertEquals(PrivateChatActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals(ann.getJId(), chat.getStringExtra("jid"));
            // and reads it: its count clears
            Screens.waitUntil("Ann's conversation read",
                    () -> "".equals(text(list.getChildAt(row(list, ann.getJId())), R.id.unread)));

            // a long press on Bob's deletes it, with its messages
            assertTrue(list.getChildAt(row(list, bob.getJId())).performLongClick());
            // The long press leaves its menu as the latest dialog, and item 0 is picked.
            AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
            shadowOf(menu.getListView()).performItemClick(0);
            Screens.waitUntil("Bob's conversation deleted",
                    () -> list.getChildCount() == 1 && row(list, bob.getJId()) < 0);
            // Zero because Ann's conversation was read and Bob's was deleted.
            assertEquals(0, JimiUtils.getChatService(main).getTotalUnread());
            assertEquals(0, messages(bob.getJId()));
            // Ann's two messages remain after Bob's conversation is removed.
            assertEquals(2, messages(ann.getJId()));

            // destroyed without finishing, as on a rotation, it lets go of the IM service
            int bound = shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size();
            // Pause, stop and destroy are driven directly without finish(), and exactly one bound
            // connection must go away.
            ShadowInstrumentation.getInstrumentation().callActivityOnPause(screen);
            ShadowInstrumentation.getInstrumentation().callActivityOnStop(screen);
            ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(screen);
            assertEquals(bound - 1, shadowOf(RuntimeEnvironment.getApplication())
                    .getBoundServiceConnections().size());
        } finally {
            annDevice.disconnect();
            bobDevice.disconnect();
        }
    }

    /** The number of stored messages with jid. */
    private static int messages(String jid) {
        // Counts rows whose m_jid is jid for any owner; the cursor is closed in finally even if
        // getCount throws.
        Cursor messages = RuntimeEnvironment.getApplication().getContentResolver().query(
                DBTables.Message.CONTENT_URI, new String[] { "m_id" }, "m_jid=?",
                new String[] { jid }, null);
        try {
            return messages.getCount();
        } finally {
            messages.close();
        }
    }

    /**
     * Compares each list item's u_jid with jid and returns the first match's position, or -1; the
     * deletion wait relies on that -1.
     */
    private static int row(ListView list, String jid) {
        for (int i = 0; i < list.getCount(); i++) {
            Cursor session = (Cursor) list.getItemAtPosition(i);
            if (jid.equals(session.getString(session.getColumnIndex("u_jid")))) {
                return i;
            }
        }
        return -1;
    }

    private static String text(View row, int id) {
        TextView view = (TextView) row.findViewById(id);
        // A hidden view reads as "", so a cleared unread count compares equal to "".
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }
}
