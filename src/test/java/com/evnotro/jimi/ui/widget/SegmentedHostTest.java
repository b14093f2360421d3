/*
 * Tests SegmentedHost and its SegmentBarItem tabs in several situations: checking and re-clicking
 * tabs, a non-checkable button placed among them, a default tab chosen by tag, and the current tab
 * across recreation. It also covers out-of-range indices, rebuilding after clearAllTabs, and the
 * unread badge. TabsActivity builds three tabs whose TextView contents come from one factory and
 * are kept by tag in contents. It records every index passed to the tab click listener in clicks.
 * showTabs starts the activity and runs the looper past the delayed first selection before any
 * test reads the host.
 */
package com.evnotro.jimi.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evnotro.jimi.R;
import com.evnotro.jimi.ui.BaseSegmentActivity;
import com.evnotro.jimi.ui.widget.itemview.SegmentBarItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The tab bar of the segment screens, built as HomeSegmentActivity builds it: two tabs with a
 * non-checkable "new" button between them, on BaseSegmentActivity's default layout.
 */
@RunWith(RobolectricTestRunner.class)
public class SegmentedHostTest {

    /** A segment screen with view tabs; it records the tab clicks. */
    public static class TabsActivity extends BaseSegmentActivity {
        /**
         * Content view for each tag, filled in as the factory is called; tests read each tab's
         * visibility from here.
         */
        final Map<String, View> contents = new HashMap<String, View>();
        /**
         * Indices passed to the tab click listener, in the order the clicks happened.
         */
        final List<Integer> clicks = new ArrayList<Integer>();
        SegmentBarItem topic;
        SegmentBarItem plus;
        SegmentBarItem discover;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            SegmentedHost host = getSegmentedHost();
            LayoutInflater inflater = getLayoutInflater();
            // One factory serves every tab: it labels the view with the tag and stores it, so each
            // tab's content can be found by its tag.
            SegmentedHost.TabContentFactory factory = tag -> {
                TextView view = new TextView(this);
                view.setText(tag);
                contents.put(tag, view);
                return view;
            };
            topic = (SegmentBarItem) inflater.inflate(R.layout.jm_home_check_ok, null);
            topic.setTitle("topic");
            host.addTab(host.newTabSpec("topic").setIndicator(topic).setContent(factory));
            plus = (SegmentBarItem) inflater.inflate(R.layout.jm_add_button, null);
            // The middle button is made non-checkable, so tapping it must leave the checked tab as
            // it was.
            plus.setCheckable(false);
            host.addTab(host.newTabSpec("new_topic").setIndicator(plus).setContent(factory));
            discover = (SegmentBarItem) inflater.inflate(R.layout.jm_home_check_ok, null);
            discover.setTitle("discover");
            host.addTab(host.newTabSpec("discover").setIndicator(discover).setContent(factory));
            host.setOnTabClickListener(index -> clicks.add(index));
        }
    }

    /** The same screen, its default tab given by the tag. */
    public static class TagDefaultActivity extends TabsActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Runs after the three tabs exist and names the tab by tag; "discover" is the third
            // tab, index 2.
            setDefaultTab("discover");
        }
    }

    private TabsActivity activity;
    private SegmentedHost host;

    @Before
    public void showTabs() {
        activity = Robolectric.buildActivity(TabsActivity.class).setup().visible().get();
        // the first tab is selected 200 ms after the start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        host = activity.getSegmentedHost();
    }

    private static void tap(SegmentBarItem item) {
        // Clicks the item's item_check child view rather than the item root.
        item.findViewById(R.id.item_check).performClick();
    }

    @Test
    public void checkingATabSwitchesContentAndAClickOnTheCheckedTabReachesTheListener() {
        assertEquals(0, host.getCurrentTab());
        assertTrue(activity.topic.isChecked());
        assertEquals(View.VISIBLE, activity.contents.get("topic").getVisibility());

        tap(activity.discover);
        assertEquals(2, host.getCurrentTab());
        assertTrue(activity.discover.isChecked());
        assertFalse(activity.topic.isChecked());
        assertEquals(View.VISIBLE, activity.contents.get("discover").getVisibility());
        assertEquals(View.GONE, activity.contents.get("topic").getVisibility());
        // Moving to a new tab does not reach the tab click listener; only the following click on
        // the already checked tab does.
        assertTrue(activity.clicks.isEmpty());

        // a click on the tab already checked goes to the tab click listener
        tap(activity.discover);
        assertEquals(List.of(2), activity.clicks);
        assertEquals(2, host.getCurrentTab());

        // the "new" button is no tab: its click reaches the listener and the tab stays
        tap(activity.plus);
        // The button sits at index 1, between topic (0) and discover (2), so its click is recorded
        // as 1.
        assertEquals(List.of(2, 1), activity.clicks);
        assertEquals(2, host.getCurrentTab());
        assertFalse(activity.plus.isChecked());
    }

    @Test
    public void aDefaultTagIsSelectedAndARecreatedScreenKeepsItsTab() {
        ActivityController<TagDefaultActivity> tagged = Robolectric.buildActivity(
                TagDefaultActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Index 2 is discover's, selected by the default tag set in TagDefaultActivity.onCreate.
        assertEquals(2, tagged.get().getSegmentedHost().getCurrentTab());

        // after a rotation the tab the user chose stays, not the default one
        tap(tagged.get().topic);
        // recreate rebuilds the activity, so onCreate runs again and sets the default tag anew;
        // the tab chosen before, index 0, still has to win.
        tagged.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, tagged.get().getSegmentedHost().getCurrentTab());
    }

    @Test
    public void anIndexOutOfRangeIsIgnored() {
        tap(activity.discover);
        // With three tabs the valid indices are 0 to 2, so 3 and -1 fall outside, as does segment
        // 3 on the bar itself.
        host.setCurrentTab(3);
        host.setCurrentTab(-1);
        host.getSegmentedBar().setCurrentSegment(3);
        assertEquals(2, host.getCurrentTab());
        assertEquals(2, host.getSegmentedBar().getCurrentSegment());
        assertTrue(activity.discover.isChecked());
    }

    @Test
    public void afterAllTabsAreClearedAFewerNewOneIsChecked() {
        tap(activity.discover);
        // Before clearing, the current segment is 2, an index the single new tab does not have;
        // the new tab is index 0.
        host.clearAllTabs();
        SegmentBarItem only = (SegmentBarItem) activity.getLayoutInflater().inflate(
                R.layout.jm_home_check_ok, null);
        host.addTab(host.newTabSpec("only").setIndicator(only)
                .setContent(tag -> new TextView(activity)));
        host.setCurrentTab(0);
        assertEquals(0, host.getSegmentedBar().getCurrentSegment());
        assertTrue(only.isChecked());
    }

    @Test
    public void theUnreadBadgeShowsTheCountUpTo99AndHidesAtZero() {
        // The badge starts hidden before any count is set.
        TextView badge = (TextView) activity.topic.findViewById(R.id.item_unread);
        assertEquals(View.GONE, badge.getVisibility());
        activity.topic.setUnread(7);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("7", badge.getText().toString());
        activity.topic.setUnread(99);
        assertEquals("99", badge.getText().toString());
        // Counts above 99 are capped: 150 shows as "99+", while 99 itself still shows as "99".
        activity.topic.setUnread(150);
        assertEquals("99+", badge.getText().toString());
        activity.topic.setUnread(0);
        assertEquals(View.GONE, badge.getVisibility());
    }
}
