package com.evnotro.jimi.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotro.jimi.ActivityGroupFix;
import com.evnotro.jimi.JimiApp;
import com.evnotro.jimi.R;
import com.evnotro.jimi.Screens;
import com.evnotro.jimi.preferences.Preferences;
import com.evnotro.jimi.ui.widget.AsyncImageView;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.jimia.models.LocalUser.EditType;
import com.evnotro.jimia.models.Topic;
import com.evnotro.stubs.StubServer;
import com.evnotro.stubs.Topics;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The me tab of the main screen, after sign-in against the replacement servers.
 */
@RunWith(RobolectricTestRunner.class)
public class MyJimiActivityTest {

    /** Shanghai, where this test's topics are. */
    static final double LAT = 31.230, LNG = 121.474;

    @Rule
    public final ActivityGroupFix activityGroupFix = new ActivityGroupFix();

    private MyJimiActivity me;

    private List<String> intros(int tab) {
        List<String> intros = new ArrayList<String>();
        for (int i = 0; i < me.topicAdapters[tab].getCount(); i++) {
            Cursor row = (Cursor) me.topicAdapters[tab].getItem(i);
            intros.add(row.getString(row.getColumnIndex("t_intro")));
        }
        return intros;
    }

    private int unread(int tab, int position) {
        Cursor row = (Cursor) me.topicAdapters[tab].getItem(position);
        return row.getInt(row.getColumnIndex("t_unread"));
    }

    private String badge(int tab) {
        TextView badge = (TextView) me.getSegmentedBar().getChildSegmentAt(tab)
                .findViewById(R.id.item_unread);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    private void waitForRows(final int tab, final int count) {
        Screens.waitUntil(count + " topics in tab " + tab,
                () -> me.topicAdapters[tab] != null && me.topicAdapters[tab].getCount() == count
                        && !me.topicListViews[tab].isRefreshing());
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The condition; while it fails, the clock moves on a second, and the service's own thread
     * runs what is due then.
     */
    private static boolean later(boolean condition) {
        if (!condition) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idle();
            }
        }
        return condition;
    }

    /** Drags the list down past its header and lets go. */
    private static void pull(View view) {
        long now = SystemClock.uptimeMillis();
        int[][] moves = { { MotionEvent.ACTION_DOWN, 20 }, { MotionEvent.ACTION_MOVE, 60 },
                { MotionEvent.ACTION_MOVE, 200 }, { MotionEvent.ACTION_MOVE, 500 },
                { MotionEvent.ACTION_UP, 500 } };
        for (int[] move : moves) {
            MotionEvent event = MotionEvent.obtain(now, now, move[0], 100, move[1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        Screens.idle();
    }

    @Test
    public void showsTheUserTheTopicsFoundedAndJoinedTheirUnreadCountsAndOpensATopic()
            throws Exception {
        StubServer.start();
        LocalUser other = HomeScreens.person("Oto", LAT, LNG);
        LocalUser user = HomeScreens.person("Mia", LAT, LNG);
        HomeScreens.API.updateUserInfo(EditType.SIGNATURE, "Tea first", user.getJidWithRes());
        List<Topic> mine = new ArrayList<Topic>();
        for (int i = 0; i < 21; i++) {
            mine.add(HomeScreens.API.createTopic(user.getJidWithRes(), LAT, LNG, "mine " + i,
                    HomeScreens.jpeg(80, 60)));
        }
        Topic joined = HomeScreens.API.createTopic(other.getJidWithRes(), LAT, LNG, "joined",
                HomeScreens.jpeg(80, 60));
        HomeScreens.API.createTopic(other.getJidWithRes(), LAT, LNG, "not mine",
                HomeScreens.jpeg(80, 60));
        // the user took part in Oto's topic, and messages came while the user was away
        Topics.Topic joinedRoom = StubServer.topics().get(joined.getRoomId());
        joinedRoom.partners.add(user.getNode());
        joinedRoom.unread.put(user.getNode(), 3);
        StubServer.topics().get(mine.get(20).getRoomId()).unread.put(user.getNode(), 2);

        JimiApp app = (JimiApp) RuntimeEnvironment.getApplication();
        app.updateUser(user);
        Preferences.setAutoLogin(app, true);
        Screens.gpsFix(LAT, LNG);
        Screens.start(Screens.launcherIntent());
        MainSegmentActivity main = Screens.followTo(MainSegmentActivity.class);
        // the system runs the main screen's start of the IM service (Robolectric only records
        // it); a while later the service asks for the unread counts of the user's topics
        Screens.waitUntil("the IM service", () -> main.imBinder != null);
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            main.imBinder.getService().onStartCommand(started, 0, 1);
        }
        Screens.waitUntil("the unread counts", () -> later(main.imBinder != null
                && main.imBinder.getService().getMyTopicFounderUnread() == 2));
        HomeScreens.tap(main, 3);
        me = HomeScreens.tab(main, MyJimiActivity.class);

        // the user's portrait, nick and signature
        View top = me.getWindow().getDecorView();
        assertEquals("Mia", text(top, R.id.myJimiTopName));
        assertEquals("Tea first", text(top, R.id.myJimiTopSignature));
        AsyncImageView portrait = (AsyncImageView) me.findViewById(R.id.myJimiTopPortrait);
        assertEquals(app.getLocalUser().getPortraitUrl(), portrait.getUrl());
        Screens.waitUntil("the portrait", portrait::isLoaded);

        // the founded topics, newest first, a page of 20; the unread counts on the tabs and rows
        waitForRows(0, 20);
        assertEquals("mine 20", intros(0).get(0));
        assertEquals(2, unread(0, 0));
        assertEquals("2", badge(0));
        assertEquals("3", badge(1));

        // the end of the list loads the next page
        HomeScreens.scrollToEnd((ListView) me.topicListViews[0].getAdapterView());
        Screens.waitUntil("the second page", () -> intros(0).size() == 21);
        assertEquals("mine 0", intros(0).get(20));

        // a topic founded since: pulling the list shows it
        HomeScreens.API.createTopic(user.getJidWithRes(), LAT, LNG, "mine 21",
                HomeScreens.jpeg(80, 60));
        pull(me.topicListViews[0]);
        Screens.waitUntil("the refreshed list", () -> intros(0).contains("mine 21")
                && !me.topicListViews[0].isRefreshing());
        assertEquals("mine 21", intros(0).get(0));

        // the joined topics
        HomeScreens.tap(me, 1);
        waitForRows(1, 1);
        assertEquals("joined", intros(1).get(0));
        assertEquals(3, unread(1, 0));

        // new messages in the joined topic: the next reminder updates the tab and the list
        joinedRoom.unread.put(user.getNode(), 5);
        Screens.waitUntil("the new unread count",
                () -> later("5".equals(badge(1)) && unread(1, 0) == 5));

        // a topic opens its room
        ListView joinedList = (ListView) me.topicListViews[1].getAdapterView();
        Screens.waitUntil("the row shown", () -> joinedList.getChildCount() > 0);
        joinedList.getChildAt(0).findViewById(R.id.topic_thumbnail).performClick();
        Intent room = Screens.nextStarted();
        assertEquals(TopicChatActivity.class.getName(), room.getComponent().getClassName());
        Topic opened = room.getParcelableExtra("topic");
        assertEquals(joined.getRoomId(), opened.getRoomId());
    }
}
