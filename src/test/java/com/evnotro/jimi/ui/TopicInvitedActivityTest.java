package com.evnotro.jimi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotro.jimi.ActivityGroupFix;
import com.evnotro.jimi.R;
import com.evnotro.jimi.Screens;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.jimia.models.Topic;
import com.evnotro.stubs.StubServer;
import com.evnotro.stubs.Topics;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The invitations the signed-in user has received, started by its intent: ignoring one and
 * clearing all take them off the list and the server, and the screen closes once none is left.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicInvitedActivityTest {

    static final double LAT = 22.27, LNG = 113.57;

    @Rule
    public final ActivityGroupFix activityGroupFix = new ActivityGroupFix();

    @Test
    public void listsTheInvitationsAndIgnoresOneThenClearsAll() throws Exception {
        StubServer.start();
        LocalUser founder = HomeScreens.person("Founder", LAT, LNG);
        MainSegmentActivity main = ChatScreens.signIn("Guest", new double[] { LAT, LNG });
        String me = JimiUtils.getLocalUser(main).getNode();
        Topics.Topic[] invitedTo = new Topics.Topic[3];
        for (int i = 0; i < 3; i++) {
            Topic topic = HomeScreens.API.createTopic(founder.getJidWithRes(), LAT, LNG,
                    "Topic " + i, HomeScreens.jpeg(64, 64));
            invitedTo[i] = StubServer.topics().get(topic.getRoomId());
            invitedTo[i].invited.add(me);
        }

        final TopicInvitedActivity screen = (TopicInvitedActivity) Screens.start(new Intent(
                RuntimeEnvironment.getApplication(), TopicInvitedActivity.class));
        final ListView list = screen.listView.getRefreshableView();
        Screens.waitUntil("the invitations with their founder", () -> screen.adapter.getCount() == 3
                && "Founder".equals(text(list, 0, R.id.name)));
        assertEquals("Topic 2", text(list, 0, R.id.intro));

        // the newest one ignored: off the list and the server, the screen stays
        HomeScreens.click(list.getChildAt(0).findViewById(R.id.ignoreBtn));
        assertEquals(2, screen.adapter.getCount());
        assertEquals("Topic 1", ((Topic) screen.adapter.getItem(0)).getIntro());
        Screens.waitUntil("the server's invitation cleared", () -> !invitedTo[2].invited.contains(me));
        assertTrue(invitedTo[1].invited.contains(me));
        assertFalse(screen.isFinishing());

        // clear all: none is left, the screen closes
        HomeScreens.click(screen.findViewById(R.id.title_setting_button));
        assertEquals(0, screen.adapter.getCount());
        assertTrue(screen.isFinishing());
        Screens.waitUntil("the server's invitations cleared", () -> !invitedTo[0].invited.contains(me)
                && !invitedTo[1].invited.contains(me));
    }

    /** The text of a view in the row at position, null while the row is not laid out. */
    private static String text(ListView list, int position, int id) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }
}
