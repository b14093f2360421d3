/*
 * Signs in at a position and drives the nearby tab, whose chat room is the room of that position,
 * with a neighbour in the room through a plain Smack connection. The first test checks the room
 * and its members, loads the newest 20 of 25 earlier messages and the rest on a pull, and sends a
 * message each way. The second leaves the tab before its room is ready and comes back, then uses a
 * member's card to @-mention, block and unblock, and open the private chat. Each test uses its own
 * city so neither sees the other's room; the neighbour's connection is closed after each test.
 */
package com.evnotro.jimi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotro.jimi.ActivityGroupFix;
import com.evnotro.jimi.R;
import com.evnotro.jimi.Screens;
import com.evnotro.jimi.ui.widget.ChatDialog;
import com.evnotro.jimi.ui.widget.HorizontalListView;
import com.evnotro.jimi.ui.widget.PullToRefreshListView;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.jimia.models.Message;
import com.evnotro.stubs.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The nearby tab after sign-in: the room of the current position, with a neighbour in it through
 * a plain Smack client of the replacement XMPP server.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyChatActivityTest {

    /** Hangzhou and Nanjing: each test in a room of its own. */
    static final double[] HANGZHOU = { 30.274, 120.155 }, NANJING = { 32.061, 118.792 };

    @Rule
    public final ActivityGroupFix activityGroupFix = new ActivityGroupFix();

    /**
     * Kept in a field so the After method can close it however the test ends.
     */
    private XMPPConnection neighbourConnection;

    @After
    public void disconnect() {
        // Still null when a test fails before the neighbour connects.
        if (neighbourConnection != null) {
            neighbourConnection.disconnect();
        }
    }

    /** The replacement server's room for the area (a tenth of a degree) of a position. */
    private static String room(double[] at) {
        // Floors each coordinate times ten: Hangzhou's 30.274, 120.155 gives 302.74 and 1201.55,
        // so nearby_302_1201; flooring keeps negative coordinates in their own cell as well.
        return "nearby_" + (long) Math.floor(at[0] * 10) + "_" + (long) Math.floor(at[1] * 10)
                + "@rooms.xmpp.chat.example";
    }

    /**
     * Connects the neighbour and joins the room with a history of zero stanzas, so the neighbour's
     * queue gets no earlier messages; Smack waits up to 5000 ms for the join.
     */
    private MultiUserChat neighbourInRoom(LocalUser neighbour, double[] at) throws Exception {
        neighbourConnection = ChatScreens.connect(neighbour);
        MultiUserChat room = new MultiUserChat(neighbourConnection, room(at));
        DiscussionHistory history = new DiscussionHistory();
        history.setMaxStanzas(0);
        room.join(neighbour.getNode(), null, history, 5000);
        return room;
    }

    /** Signs in at a position and shows the nearby tab, once the room's members are both there. */
    private static NearbyChatActivity nearbyTab(String nick, double[] at) throws Exception {
        // Tab 1 of the main screen's bar is the nearby tab; at least two members means the user
        // and the neighbour are both listed.
        MainSegmentActivity main = ChatScreens.signIn(nick, at);
        HomeScreens.tap(main, 1);
        final NearbyChatActivity nearby = HomeScreens.tab(main, NearbyChatActivity.class);
        Screens.waitUntil("the room's members", () -> nearby.contactAdapter.getCount() >= 2);
        return nearby;
    }

    private static List<String> bodies(NearbyChatActivity nearby) {
        List<String> bodies = new ArrayList<String>();
        // Copying the list first keeps messages added while the loop runs from disturbing the
        // iteration.
        for (Object message : new ArrayList<Object>(nearby.msgAdapter.mMessages)) {
            bodies.add(((Message) message).getBody());
        }
        return bodies;
    }

    private static List<String> members(NearbyChatActivity nearby) {
        List<String> jids = new ArrayList<String>();
        for (int i = 0; i < nearby.contactAdapter.getCount(); i++) {
            jids.add(nearby.contactAdapter.getChatItemByPosition(i).jid);
        }
        return jids;
    }

    /** The card of a member, opened by a tap on the member's tile in the strip. */
    private static ChatDialog tapMember(NearbyChatActivity nearby, String jid) {
        HorizontalListView strip = (HorizontalListView) nearby.findViewById(R.id.jm_contact_hlistview);
        // The member's index in the adapter, less the first visible position, gives its child
        // view, since the strip has views only for visible tiles; the card is then the latest
        // dialog.
        int position = members(nearby).indexOf(jid);
        strip.performItemClick(strip.getChildAt(position - strip.getFirstVisiblePosition()),
                position, strip.getItemIdAtPosition(position));
        Screens.idle();
        ChatDialog card = (ChatDialog) ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing());
        return card;
    }

    private static boolean blocked(NearbyChatActivity nearby, String jid) {
        // Walks the adapter's cursor for the jid and reads u_blocked, where 1 means blocked; a jid
        // not found counts as not blocked.
        Cursor members = nearby.contactAdapter.getCursor();
        for (members.moveToFirst(); !members.isAfterLast(); members.moveToNext()) {
            if (jid.equals(members.getString(members.getColumnIndex("u_jid")))) {
                return members.getInt(members.getColumnIndex("u_blocked")) == 1;
            }
        }
        return false;
    }

    @Test
    public void theRoomOfThePositionCarriesMessagesBothWaysAndLoadsOlderOnesOnAPull()
            throws Exception {
        StubServer.start();
        LocalUser neighbour = HomeScreens.person("Neighbour", HANGZHOU[0], HANGZHOU[1]);
        MultiUserChat room = neighbourInRoom(neighbour, HANGZHOU);
        // Sent before the user joins, so these 25 are history for the tab to load.
        for (int i = 0; i < 25; i++) {
            room.sendMessage("old " + i);
        }

        final NearbyChatActivity nearby = nearbyTab("Walker", HANGZHOU);
        // The tab's chat must be in the room of the position it signed in at.
        assertEquals(room(HANGZHOU), nearby.muChat.getRoomId());
        assertTrue(members(nearby).contains(neighbour.getJId()));
        assertTrue(members(nearby).contains(nearby.localUser.getJId()));
        final HorizontalListView strip = (HorizontalListView) nearby.findViewById(
                R.id.jm_contact_hlistview);
        Screens.waitUntil("both members' tiles", () -> strip.getChildCount() >= 2);

        // the newest page of the room's messages, then the older ones on a pull
        Screens.waitUntil("the last messages", () -> bodies(nearby).size() == 20);
        // The first page is the newest 20, old 5 to old 24, so old 5 comes first; the pull adds
        // old 0 to old 4 on top, 25 in all.
        assertEquals("old 5", bodies(nearby).get(0));
        View messages = nearby.findViewById(R.id.jm_pulltorefresh_listview);
        final ListView rows = (ListView) ((PullToRefreshListView) messages).getAdapterView();
        // The pull only loads more from the top of the list, so the first row is selected and
        // waited for before the drag.
        rows.setSelection(0);
        Screens.waitUntil("the first row", () -> rows.getChildCount() > 0
                && rows.getFirstVisiblePosition() == 0);
        long now = SystemClock.uptimeMillis();
        for (int[] move : new int[][] { { MotionEvent.ACTION_DOWN, 20 },
                { MotionEvent.ACTION_MOVE, 60 }, { MotionEvent.ACTION_MOVE, 200 },
                { MotionEvent.ACTION_MOVE, 500 }, { MotionEvent.ACTION_UP, 500 } }) {
            // A press at y 20, moves to 500 and a release drag the list well past its header;
            // every event carries the same time.
            messages.dispatchTouchEvent(MotionEvent.obtain(now, now, move[0], 100, move[1], 0));
        }
        Screens.waitUntil("the older messages", () -> bodies(nearby).size() == 25);
        assertEquals("old 0", bodies(nearby).get(0));

        // a message from the neighbour, then one to the room
        room.sendMessage("anyone around?");
        Screens.waitUntil("the neighbour's message", () -> bodies(nearby).contains("anyone around?"));
        ((EditText) nearby.findViewById(R.id.jm_inputbar_msgEt)).setText("right here");
        HomeScreens.click(nearby.findViewById(R.id.jm_inputbar_sendBtn));
        org.jivesoftware.smack.packet.Message received;
        do {
            // Reads the neighbour's messages, up to 5 seconds each, skipping any other, until the
            // user's message comes; null means nothing came in time and fails the assert below.
            received = room.nextMessage(5000);
        } while (received != null && !"right here".equals(received.getBody()));
        assertEquals("right here", received.getBody());
        Screens.waitUntil("the sent message", () -> bodies(nearby).contains("right here"));
        // The row of the sent message is marked as the user's own.
        assertTrue(nearby.msgAdapter.getChatItemByPosition(bodies(nearby).indexOf("right here")).isMe);
    }

    @Test
    public void aMembersCardAtsBlocksAndOpensThePrivateChat() throws Exception {
        StubServer.start();
        final LocalUser neighbour = HomeScreens.person("Neighbour", NANJING[0], NANJING[1]);
        neighbourInRoom(neighbour, NANJING);
        // the tab left at once, before its room is ready, shows the room when it is back
        final MainSegmentActivity main = ChatScreens.signIn("Walker", NANJING);
        // Once the first tab is shown, nearby (1) and then home (0) are tapped with no idling in
        // between, so the nearby tab is left before its room is ready.
        Screens.waitUntil("the first tab", () -> main.getSegmentedHost().getCurrentTab() >= 0);
        for (int tab : new int[] { 1, 0 }) {
            main.getSegmentedBar().getChildSegmentAt(tab).findViewById(R.id.item_check)
                    .performClick();
        }
        // The group still holds the nearby activity under the id "nearby" after the tab is left.
        final NearbyChatActivity nearby = (NearbyChatActivity) main.getLocalActivityManager()
                .getActivity("nearby");
        Screens.waitUntil("the room's members", () -> nearby.contactAdapter.getCount() >= 2);
        HomeScreens.tap(main, 1);
        // Back on the tab the progress container is gone, so the room is showing.
        assertEquals(View.GONE, nearby.findViewById(R.id.jm_pregress_container).getVisibility());

        ChatDialog card = tapMember(nearby, neighbour.getJId());
        assertEquals("Neighbour", ((TextView) card.findViewById(R.id.jm_chat_item_nick))
                .getText().toString());
        // The @ button puts "@", the nick and a space into the input field.
        HomeScreens.click(card.findViewById(R.id.jm_chat_at_btn));
        assertEquals("@Neighbour ", ((EditText) nearby.findViewById(R.id.jm_inputbar_msgEt))
                .getText().toString());

        // the block box blocks, and a second tap unblocks
        card = tapMember(nearby, neighbour.getJId());
        // Each tap on the shield toggles the block; the adapter's cursor is polled until it shows
        // the change.
        HomeScreens.click(card.findViewById(R.id.jm_chat_item_shield));
        Screens.waitUntil("the block", () -> blocked(nearby, neighbour.getJId()));
        HomeScreens.click(card.findViewById(R.id.jm_chat_item_shield));
        Screens.waitUntil("the unblock", () -> !blocked(nearby, neighbour.getJId()));
        card.dismiss();

        card = tapMember(nearby, neighbour.getJId());
        // The card's send button opens the private chat; its contact is set later, so it is waited
        // for before the checks.
        HomeScreens.click(card.findViewById(R.id.jm_chat_send_btn));
        final PrivateChatActivity chat = Screens.followTo(PrivateChatActivity.class);
        Screens.waitUntil("the chat", () -> chat.contact != null);
        assertEquals(neighbour.getJId(), chat.contact.getJId());
        assertEquals("Neighbour", ((TextView) chat.findViewById(R.id.title_text)).getText()
                .toString());
    }
}
