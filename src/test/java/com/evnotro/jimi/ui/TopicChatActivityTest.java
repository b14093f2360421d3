/*
 * Tests a topic's chat room end to end. A founder account creates a topic on the stub server and
 * joins its XMPP room through a plain Smack client, then fills the history with 25 messages. A
 * second account signs in and opens the topic from the topic tab. The test then checks the header
 * and the large picture, and the newest page of 20 messages followed by the older five on a pull.
 * It also checks both directions of chat, the founder's card, and that closing the room drops its
 * contact listener. founderConnection is shared with the @After hook, which closes it.
 */
package com.evnotro.jimi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Environment;
import android.os.RemoteCallbackList;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotro.jimi.ActivityGroupFix;
import com.evnotro.jimi.R;
import com.evnotro.jimi.Screens;
import com.evnotro.jimi.ShadowEmbeddedActivity;
import com.evnotro.jimi.ui.widget.AsyncImageView;
import com.evnotro.jimi.ui.widget.ChatDialog;
import com.evnotro.jimi.ui.widget.PullToRefreshListView;
import com.evnotro.jimi.utils.StringFormatters;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.jimia.models.Message;
import com.evnotro.jimia.models.Topic;
import com.evnotro.stubs.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * A topic's room, opened from the topic tab after sign-in; the topic's founder is in the room
 * with a plain Smack client of the replacement XMPP server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowEmbeddedActivity.class, ShadowEmbeddedActivity.Group.class })
public class TopicChatActivityTest {

    /** Shanghai, where this test's topic is. */
    static final double LAT = 31.230, LNG = 121.474;

    @Rule
    public final ActivityGroupFix activityGroupFix = new ActivityGroupFix();

    // Set by founderInRoom and closed after each test.
    private XMPPConnection founderConnection;

    @After
    public void disconnect() {
        // Null when the test failed before the founder connected.
        if (founderConnection != null) {
            founderConnection.disconnect();
        }
    }

    /** The founder in the topic's room, as another device would be. */
    private MultiUserChat founderInRoom(LocalUser founder, Topic topic) throws Exception {
        // Plain login with no TLS, as the stub XMPP server expects.
        ConnectionConfiguration config = new ConnectionConfiguration("xmpp.chat.example", 5222);
        config.setSASLAuthenticationEnabled(false);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        founderConnection = new XMPPConnection(config);
        founderConnection.connect();
        founderConnection.login(founder.getNode(), "secret1", "test");
        MultiUserChat room = new MultiUserChat(founderConnection, topic.getRoomId());
        DiscussionHistory history = new DiscussionHistory();
        // Joins with no history, so the founder's nextMessage later returns only messages sent
        // after the join.
        history.setMaxStanzas(0);
        // The founder's node is its nickname in the room, and the join waits up to 5000 ms.
        room.join(founder.getNode(), null, history, 5000);
        return room;
    }

    private static List<String> bodies(TopicChatActivity chat) {
        List<String> bodies = new ArrayList<String>();
        // The adapter's list is copied first, so the loop doesn't walk it while incoming messages
        // are added.
        for (Object message : new ArrayList<Object>(chat.msgAdapter.mMessages)) {
            bodies.add(((Message) message).getBody());
        }
        return bodies;
    }

    @Test
    public void theRoomShowsItsTopicAndMessagesLoadsOlderOnesAndOpensAMembersCard()
            throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StubServer.start();
        LocalUser founder = HomeScreens.person("Host", LAT, LNG);
        // 220 m north of the reader
        Topic topic = HomeScreens.API.createTopic(founder.getJidWithRes(), LAT + 0.002, LNG,
                "Picnic at the lake", HomeScreens.jpeg(640, 480));
        MultiUserChat room = founderInRoom(founder, topic);
        // Sends 25 messages, "old 0" to "old 24", before the guest arrives.
        for (int i = 0; i < 25; i++) {
            room.sendMessage("old " + i);
        }

        MainSegmentActivity main = HomeScreens.signIn("Guest", LAT, LNG);
        HomeSegmentActivity home = HomeScreens.tab(main, HomeSegmentActivity.class);
        final TopicSegmentActivity topics = HomeScreens.tab(home, TopicSegmentActivity.class);
        // The recent-topics tab's list view, read from its pull-to-refresh wrapper.
        final ListView list = (ListView) topics.listViews[TopicSegmentActivity.TOPIC_TAB_RECENT]
                .getAdapterView();
        // Waits until the list has rows and the first row of topic adapter 1 has this topic's text
        // in its t_intro column. This rules out tapping a row left over from an earlier topic.
        Screens.waitUntil("the topic in the list", () -> list.getChildCount() > 0
                && topics.topicAdapters[1].getCount() > 0
                && "Picnic at the lake".equals(((Cursor) topics.topicAdapters[1].getItem(0))
                        .getString(((Cursor) topics.topicAdapters[1].getItem(0)).getColumnIndex("t_intro"))));
        HomeScreens.click(list.getChildAt(0).findViewById(R.id.topic_thumbnail));
        final TopicChatActivity chat = Screens.followTo(TopicChatActivity.class);

        // the header: text, picture, distance and creator
        Screens.waitUntil("the header", () -> ((TextView) chat.findViewById(
                R.id.jm_chatroom_topic_creatorinfo)).getText().toString().startsWith("Host"));
        assertEquals("Picnic at the lake", ((TextView) chat.findViewById(
                R.id.jm_chatroom_topic_intro)).getText().toString());
        // The header's distance must equal the app's own formatting of 200 m.
        assertEquals(StringFormatters.getDistanceString2(chat, 200f), ((TextView) chat
                .findViewById(R.id.jm_chatroom_topic_distance)).getText().toString());
        final AsyncImageView picture = (AsyncImageView) chat.findViewById(
                R.id.jm_chatroom_topic_largimage);
        Screens.waitUntil("the picture", picture::isLoaded);

        // a tap on the picture shows the large one
        HomeScreens.click(picture);
        LargeImageDialog large = (LargeImageDialog) ShadowDialog.getLatestDialog();
        assertTrue(large.isShowing());
        final AsyncImageView largeImage = (AsyncImageView) large.findViewById(
                R.id.ivTopicLargeImageViewImage);
        Screens.waitUntil("the large picture", largeImage::isLoaded);
        // An intrinsic width of 640 matches the 640×480 upload, so the large dialog shows the full
        // picture.
        assertEquals(640, largeImage.getDrawable().getIntrinsicWidth());
        large.dismiss();

        // the newest page of the room's messages, then the older ones on a pull
        Screens.waitUntil("the last messages", () -> bodies(chat).size() == 20);
        // The first page holds the newest 20 of the 25, so it starts at "old 5" (25 − 20 = 5).
        assertEquals("old 5", bodies(chat).get(0));
        View messages = chat.findViewById(R.id.jm_pulltorefresh_listview);
        final ListView rows = (ListView) ((PullToRefreshListView) messages).getAdapterView();
        // Moves the list to its top; the pull gesture only loads more from the first row.
        rows.setSelection(0);
        Screens.waitUntil("the first row", () -> rows.getChildCount() > 0
                && rows.getFirstVisiblePosition() == 0);
        long now = SystemClock.uptimeMillis();
        // A synthetic drag at x = 100, down at y = 20 and moving through 60 and 200 to 500, then
        // released there. This is a pull of 480 px that loads the older page.
        for (int[] move : new int[][] { { MotionEvent.ACTION_DOWN, 20 }, { MotionEvent.ACTION_MOVE, 60 },
                { MotionEvent.ACTION_MOVE, 200 }, { MotionEvent.ACTION_MOVE, 500 },
                { MotionEvent.ACTION_UP, 500 } }) {
            messages.dispatchTouchEvent(MotionEvent.obtain(now, now, move[0], 100, move[1], 0));
        }
        Screens.waitUntil("the older messages", () -> bodies(chat).size() == 25);
        // With the five older messages added, the list starts at "old 0".
        assertEquals("old 0", bodies(chat).get(0));

        // a message received, then one sent
        room.sendMessage("welcome, guest");
        Screens.waitUntil("the received message", () -> bodies(chat).contains("welcome, guest"));
        EditText input = (EditText) chat.findViewById(R.id.jm_inputbar_msgEt);
        input.setText("thanks, host");
        HomeScreens.click(chat.findViewById(R.id.jm_inputbar_sendBtn));
        org.jivesoftware.smack.packet.Message echoed;
        // The founder reads the room until the guest's message comes back, skipping any other
        // message. nextMessage gives null after 5000 ms with nothing new.
        do {
            echoed = room.nextMessage(5000);
        } while (echoed != null && !"thanks, host".equals(echoed.getBody()));
        assertEquals("thanks, host", echoed.getBody());
        Screens.waitUntil("the sent message", () -> bodies(chat).contains("thanks, host"));

        // a tap on the founder's portrait opens the founder's card
        rows.setSelection(0);
        Screens.waitUntil("the first row", () -> rows.getChildCount() > 0
                && rows.getFirstVisiblePosition() == 0);
        HomeScreens.click(rows.getChildAt(0).findViewById(R.id.chat_message_item_icon));
        ChatDialog card = (ChatDialog) ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing());
        assertEquals("Host", ((TextView) card.findViewById(R.id.jm_chat_item_nick)).getText()
                .toString());
        card.dismiss();

        // closed, the room no longer listens to the service's contacts
        RemoteCallbackList<?> listeners = ReflectionHelpers.getField(chat.contactManager,
                "contactListeners");
        int listening = listeners.getRegisteredCallbackCount();
        chat.finish();
        // Runs the finished room's teardown, as the system would.
        Screens.endFinished();
        assertEquals(listening - 1, listeners.getRegisteredCallbackCount());
    }
}
