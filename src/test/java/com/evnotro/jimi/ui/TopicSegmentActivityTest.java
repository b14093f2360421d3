/*
 * Tests the topic tab of the home screen after HomeScreens.signIn. Before sign-in, 25 topics are
 * created on StubServer and topic 7 is given 50 partners. Each tab's rows are read from
 * topics.topicAdapters and its views from topics.listViews, both indexed by the TOPIC_TAB_*
 * constants. waitForRows holds until a tab has the expected count and has stopped refreshing. The
 * recent tab loads first and the other tabs load on a tap. pull() sends a drag that refreshes the
 * nearby list, scrolling to its end loads the next page, and finishing the main screen must leave
 * no registered contact listeners.
 */
package com.evnotro.jimi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.RemoteCallbackList;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotro.jimi.ActivityGroupFix;
import com.evnotro.jimi.R;
import com.evnotro.jimi.Screens;
import com.evnotro.jimi.ShadowEmbeddedActivity;
import com.evnotro.jimi.ui.widget.PullToRefreshLoadMoreListView;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.jimia.models.Topic;
import com.evnotro.stubs.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The topic tab of the home screen, after sign-in, listing the topics of the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowEmbeddedActivity.class, ShadowEmbeddedActivity.Group.class })
public class TopicSegmentActivityTest {

    /** Guangzhou, where this test's topics are. */
    static final double LAT = 23.129, LNG = 113.264;

    @Rule
    public final ActivityGroupFix activityGroupFix = new ActivityGroupFix();

    // Set once the home and topic tabs are open; every helper below reads it.
    private TopicSegmentActivity topics;

    // The plain list inside a tab's pull-to-refresh wrapper. The test uses index 1 for the recent
    // tab and index 0 for the nearby one.
    private ListView list(int tab) {
        return (ListView) topics.listViews[tab].getAdapterView();
    }

    /** The topics the tab's list holds, in its order. */
    private List<String> intros(int tab) {
        List<String> intros = new ArrayList<String>();
        for (int i = 0; i < topics.topicAdapters[tab].getCount(); i++) {
            // Each item is a Cursor moved to row i, and the intro is read by column name. Call
            // this only after waitForRows, because the tab's adapter is null before it loads.
            Cursor row = (Cursor) topics.topicAdapters[tab].getItem(i);
            intros.add(row.getString(row.getColumnIndex("t_intro")));
        }
        return intros;
    }

    // A count of 20 is one full page. The wait also requires the list to have stopped refreshing,
    // so the rows read next are not swapped out under the test.
    private void waitForRows(final int tab, final int count) {
        Screens.waitUntil(count + " topics in tab " + tab,
                () -> topics.topicAdapters[tab] != null && topics.topicAdapters[tab].getCount() == count
                        && !topics.listViews[tab].isRefreshing());
    }

    /** Drags the list down past its header and lets go. */
    private static void pull(View view) {
        // One timestamp serves as the down time and event time of every event in the gesture.
        long now = SystemClock.uptimeMillis();
        // Pairs of action and y position at x 100: down at 20, moves to 60, 200 and 500, then up
        // at 500, a drag of 480 pixels.
        int[][] moves = { { MotionEvent.ACTION_DOWN, 20 }, { MotionEvent.ACTION_MOVE, 60 },
                { MotionEvent.ACTION_MOVE, 200 }, { MotionEvent.ACTION_MOVE, 500 },
                { MotionEvent.ACTION_UP, 500 } };
        for (int[] move : moves) {
            MotionEvent event = MotionEvent.obtain(now, now, move[0], 100, move[1], 0);
            view.dispatchTouchEvent(event);
            // Each obtained event goes back to the pool after dispatch.
            event.recycle();
        }
        // Lets the refresh that the release starts run on the main looper.
        Screens.idle();
    }

    @Test
    public void listsTheNearbyRecentAndHotTopicsPullRefreshesAndTheEndLoadsTheNextPage()
            throws Exception {
        StubServer.start();
        LocalUser founder = HomeScreens.person("Founder", LAT, LNG);
        List<Topic> made = new ArrayList<Topic>();
        // topic i is i * 110 m north: the first ones are the nearest, the last ones the newest
        for (int i = 0; i < 25; i++) {
            made.add(HomeScreens.API.createTopic(founder.getJidWithRes(), LAT + 0.001 * i, LNG,
                    "topic number " + i, HomeScreens.jpeg(80, 60)));
        }
        for (int i = 0; i < 50; i++) {
            // Topic 7 alone gets partners, 50 of them, which makes it the first row of the hot
            // tab.
            StubServer.topics().get(made.get(7).getRoomId()).partners.add("partner" + i);
        }

        MainSegmentActivity main = HomeScreens.signIn("Reader", LAT, LNG);
        HomeSegmentActivity home = HomeScreens.tab(main, HomeSegmentActivity.class);
        topics = HomeScreens.tab(home, TopicSegmentActivity.class);

        // the recent tab comes first: the newest topics, one page of 20
        waitForRows(TopicSegmentActivity.TOPIC_TAB_RECENT, 20);
        List<String> recent = intros(TopicSegmentActivity.TOPIC_TAB_RECENT);
        // Newest first, so row 19 is topic 5 and topics 4 down to 0 are left for the next page.
        assertEquals("topic number 24", recent.get(0));
        assertEquals("topic number 5", recent.get(19));
        // Rows are laid out after the adapter fills, so the test waits for a child view before
        // reading its text.
        Screens.waitUntil("the first row shown", () -> list(1).getChildCount() > 0);
        assertEquals("topic number 24", ((TextView) list(1).getChildAt(0)
                .findViewById(R.id.topic_intro)).getText().toString());

        HomeScreens.tap(topics, TopicSegmentActivity.TOPIC_TAB_NEARBY);
        waitForRows(TopicSegmentActivity.TOPIC_TAB_NEARBY, 20);
        List<String> nearby = intros(TopicSegmentActivity.TOPIC_TAB_NEARBY);
        // Nearest first, so the first page holds topics 0 to 19.
        assertEquals("topic number 0", nearby.get(0));
        assertEquals("topic number 19", nearby.get(19));

        HomeScreens.tap(topics, TopicSegmentActivity.TOPIC_TAB_HOT);
        waitForRows(TopicSegmentActivity.TOPIC_TAB_HOT, 20);
        assertEquals("topic number 7", intros(TopicSegmentActivity.TOPIC_TAB_HOT).get(0));

        // a topic made since: pulling the nearby list shows it at its place
        HomeScreens.API.createTopic(founder.getJidWithRes(), LAT + 0.0005, LNG, "just made",
                HomeScreens.jpeg(80, 60));
        // The new topic lies 0.0005 degrees north, between topic 0 and topic 1, so after the
        // refresh it becomes row 1 of the nearby order.
        HomeScreens.tap(topics, TopicSegmentActivity.TOPIC_TAB_NEARBY);
        pull(topics.listViews[TopicSegmentActivity.TOPIC_TAB_NEARBY]);
        Screens.waitUntil("the refreshed list",
                () -> intros(TopicSegmentActivity.TOPIC_TAB_NEARBY).contains("just made")
                        && !topics.listViews[0].isRefreshing());
        nearby = intros(TopicSegmentActivity.TOPIC_TAB_NEARBY);
        // The page is still 20 rows, so topic 19 drops off its end.
        assertEquals(20, nearby.size());
        assertEquals("just made", nearby.get(1));

        // scrolled to its end, the list loads the next page under the first
        PullToRefreshLoadMoreListView listView = topics.listViews[TopicSegmentActivity.TOPIC_TAB_NEARBY];
        HomeScreens.scrollToEnd(list(0));
        // getLastPage counts from 0, so 1 means the second page has arrived.
        Screens.waitUntil("the second page", () -> listView.getLastPage() == 1
                && intros(TopicSegmentActivity.TOPIC_TAB_NEARBY).size() > 20);
        nearby = intros(TopicSegmentActivity.TOPIC_TAB_NEARBY);
        // The server's order is now topic 0, the new topic, then topics 1 to 24. Offset 20 is
        // topic 19, so rows 20 to 25 hold topics 19 to 24, and row 19 is topic 18.
        assertEquals("topic number 18", nearby.get(19));
        assertEquals("topic number 19", nearby.get(20));
        assertEquals("topic number 24", nearby.get(25));
        // At most two pages of 20.
        assertTrue(nearby.size() <= 40);

        // the main screen closed, its topic lists no longer listen to the service's contacts
        RemoteCallbackList<?> listeners = ReflectionHelpers.getField(topics.contactManager,
                "contactListeners");
        main.finish();
        Screens.endFinished();
        // None of the topic lists' callbacks may stay registered with the contact manager.
        assertEquals(0, listeners.getRegisteredCallbackCount());
    }
}
