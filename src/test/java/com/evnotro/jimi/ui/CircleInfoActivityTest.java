/*
 * Drives CircleInfoActivity against the stub server. circle() makes a leader, a circle and that
 * many topics through the API, then tags each topic with the circle's id on the server side;
 * intent() passes a Circle carrying only that id. The main test checks the header, pages of 20
 * topics, load more, refresh, joining from the title button and quitting through a confirmation
 * dialog, reading membership straight from the stub's circle. Two more tests cover a missing
 * circle extra closing the screen and a refused join leaving the user out.
 * CircleFragmentActivityTest reuses the helpers and coordinates.
 */
package com.evnotro.jimi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotro.jimi.ActivityGroupFix;
import com.evnotro.jimi.R;
import com.evnotro.jimi.Screens;
import com.evnotro.jimi.ui.widget.PullToRefreshLoadMoreListView;
import com.evnotro.jimi.ui.widget.itemview.TopicListItem;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimia.models.Circle;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.jimia.models.Topic;
import com.evnotro.stubs.StubServer;
import com.evnotro.stubs.Topics;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A circle's page, started by its intent after sign-in: the circle and its topics from the
 * server, refreshed and paged, and joining and quitting it.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleInfoActivityTest {

    /**
     * One position for every person and topic here, shared with CircleFragmentActivityTest.
     */
    static final double LAT = 31.230, LNG = 121.474;

    @Rule
    public final ActivityGroupFix activityGroupFix = new ActivityGroupFix();

    /** A circle led by a new user, with that user's topics in it, the first one the oldest. */
    static Topics.Circle circle(String name, int topics) throws Exception {
        // Started here so the helper also works from other test classes that call it before
        // signing in.
        StubServer.start();
        LocalUser leader = HomeScreens.person("Leader", LAT, LNG);
        // Created by the leader, who is its only member at first, hence the member count of 1
        // asserted later.
        Topics.Circle circle = StubServer.topics().createCircle(leader.getNode(), name,
                "Walks by the river");
        // Topics are created in index order, so topic 0 is the oldest and topic (topics - 1) the
        // newest.
        for (int i = 0; i < topics; i++) {
            addTopic(circle, leader, name + " topic " + i);
        }
        return circle;
    }

    static void addTopic(Topics.Circle circle, LocalUser author, String text) throws Exception {
        // The API creates a plain topic; setting its circle on the stub's record is what puts it
        // in the circle.
        Topic topic = HomeScreens.API.createTopic(author.getJidWithRes(), LAT, LNG, text,
                HomeScreens.jpeg(64, 64));
        StubServer.topics().get(topic.getRoomId()).circle = circle.id;
    }

    /**
     * Only the id is set on the extra, so the screen has to fetch the circle's name, signature and
     * members itself.
     */
    static Intent intent(Class<?> screen, Topics.Circle circle) {
        Circle extra = new Circle();
        extra.setId(circle.id);
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("circle", extra);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void showsTheCircleAndItsTopicsRefreshesLoadsMoreJoinsAndQuits() throws Exception {
        // 21 topics is one more than a page of 20, so load more brings exactly one.
        Topics.Circle circle = circle("Ramblers", 21);
        HomeScreens.signIn("Walker", LAT, LNG);
        String me = JimiUtils.getLocalUser(RuntimeEnvironment.getApplication()).getNode();
        final CircleInfoActivity screen = (CircleInfoActivity) Screens.start(intent(
                CircleInfoActivity.class, circle));
        final PullToRefreshLoadMoreListView pull = (PullToRefreshLoadMoreListView) screen
                .findViewById(R.id.pullToRefreshLoadMoreListView);
        // The adapter counts two rows besides the topics and the first topic sits at position 1:
        // with 21 topics the newest, topic 20, is item 1, and after load more the oldest, topic 0,
        // is item 21.
        final ListView list = pull.getRefreshableView();

        // the header and the newest 20 topics, each with its creator (loaded again once the IM
        // service is there)
        Screens.waitUntil("the first page", () -> screen.topicService != null
                && !pull.isRefreshing() && list.getAdapter().getCount() == 20 + 2);
        assertEquals("Ramblers", text(screen.findViewById(R.id.circle_name)));
        assertEquals("Walks by the river", text(screen.findViewById(R.id.circle_signature)));
        // Only the leader belongs to the circle yet.
        assertEquals("1", text(screen.findViewById(R.id.circle_member_count)));
        assertEquals("Ramblers topic 20", ((Topic) list.getAdapter().getItem(1)).getIntro());
        Screens.waitUntil("the leader", () -> "Leader".equals(text(screen
                .findViewById(R.id.circle_leader_name))));
        Screens.waitUntil("a row's creator", () -> list.getChildCount() > 1
                && list.getChildAt(1) instanceof TopicListItem
                && "Leader".equals(text(list.getChildAt(1).findViewById(R.id.nick))));

        // load more: the last topic; refresh: a new one on top
        pull.onClick(null);
        // The load-more click above grows the list by the one remaining topic, 21 + 2 rows.
        Screens.waitUntil("the second page", () -> list.getAdapter().getCount() == 21 + 2);
        assertEquals("Ramblers topic 0", ((Topic) list.getAdapter().getItem(21)).getIntro());
        // A new topic from a new person, added after both pages were fetched, so only a refresh
        // can show it.
        addTopic(circle, HomeScreens.person("Newcomer", LAT, LNG), "Fresh news");
        // The list's refresh state is ended before doRefresh asks again; the refreshed list holds
        // a single page of 20 again with the new topic on top.
        pull.onRefreshComplete();
        pull.doRefresh();
        Screens.waitUntil("the refreshed list", () -> list.getAdapter().getCount() == 20 + 2
                && "Fresh news".equals(((Topic) list.getAdapter().getItem(1)).getIntro()));

        // join from the title button: the circle takes the user, and the button creates topics
        final Button title = (Button) screen.findViewById(R.id.title_setting_button);
        // Before joining, the title button offers to join; after, it offers to create a topic.
        assertEquals(screen.getString(R.string.join_circle), title.getText().toString());
        HomeScreens.click(title);
        Screens.waitUntil("the join", () -> screen.getString(R.string.topic_create_topic).equals(
                title.getText().toString()));
        // members is the stub's own list, so this checks the join reached the server.
        assertTrue(circle.members.contains(me));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.quite_circle).getVisibility());

        // quit, after saying so in the dialog
        HomeScreens.click(screen.findViewById(R.id.quite_circle));
        // The latest dialog is the quit confirmation; its positive button confirms.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        HomeScreens.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Screens.waitUntil("the quit", () -> screen.getString(R.string.join_circle).equals(
                title.getText().toString()));
        assertFalse(circle.members.contains(me));
        assertEquals(View.GONE, screen.findViewById(R.id.quite_circle).getVisibility());
    }

    @Test
    public void withoutACircleTheScreenCloses() {
        // Without a circle extra the screen finishes as soon as it starts.
        assertTrue(Screens.start(new Intent(RuntimeEnvironment.getApplication(),
                CircleInfoActivity.class)).isFinishing());
    }

    @Test
    public void aJoinTheServerRefusesLeavesTheUserOut() throws Exception {
        Topics.Circle circle = circle("Closed club", 1);
        HomeScreens.signIn("Latecomer", LAT, LNG);
        final CircleInfoActivity screen = (CircleInfoActivity) Screens.start(intent(
                CircleInfoActivity.class, circle));
        final Button title = (Button) screen.findViewById(R.id.title_setting_button);
        Screens.waitUntil("the join button", () -> title.getVisibility() == View.VISIBLE);
        // Refused only after the screen has loaded, so just the join request fails.
        circle.joinable = false;
        HomeScreens.click(title);
        Screens.waitUntil("the refusal", () -> screen.getString(R.string.join_circle_false).equals(
                ShadowToast.getTextOfLatestToast()));
        // Still only the leader, and the button still offers to join.
        assertEquals(1, circle.members.size());
        assertEquals(screen.getString(R.string.join_circle), title.getText().toString());
    }
}
