/*
 * Tests UserInfoActivity, started with a jid extra built from a user's node, against StubServer
 * after HomeScreens.signIn as Reader. author() fills the account record on the server directly and
 * makes 41 topics. The first test pages through them by tapping the loadMoreItem footer until it
 * reports STATUS_NO_MORE, then follows a row click to the TopicChatActivity intent. The second
 * test waits for the screen's chatManager. It then drives the send button, the block dialog twice
 * and the report dialog, checking the started intents, the last block-list broadcast and the
 * server's reports list.
 */
package com.evnotro.jimi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotro.jimi.ActivityGroupFix;
import com.evnotro.jimi.R;
import com.evnotro.jimi.Screens;
import com.evnotro.jimi.ui.widget.ListItemLoadMore;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.jimia.models.Topic;
import com.evnotro.stubs.Accounts;
import com.evnotro.stubs.StubServer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Another user's profile, started by its intent after sign-in: the profile and tiles from the
 * server, the user's topics page by page, and the send, block and report actions.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    /**
     * One point for the author and the reader; the author's topics are placed 0.01 degrees north
     * of it.
     */
    static final double LAT = 39.9042, LNG = 116.4074;

    @Rule
    public final ActivityGroupFix activityGroupFix = new ActivityGroupFix();

    /** A user with a full profile and 41 topics (three pages), the first one the oldest. */
    private static LocalUser author() throws Exception {
        // Started here because the first test calls this helper before anything else.
        StubServer.start();
        LocalUser author = HomeScreens.person("Author", LAT, LNG);
        // The server's account record is fetched by node and changed in place; the screen is
        // expected to read these fields from the server.
        Accounts.User account = StubServer.accounts().get(author.getNode());
        account.signature = "Hello there";
        account.school = "Peking University";
        account.job = "Engineer";
        Calendar birthday = Calendar.getInstance();
        // The month constant is used because Calendar months count from 0. 25 March falls in
        // Aries, the sign the grid shows first.
        birthday.set(1990, Calendar.MARCH, 25);
        account.birthday = birthday.getTimeInMillis();
        // A Weibo id, which the test expects to make the Weibo icon visible.
        account.weiboUid = "1001";
        // 41 topics is two full pages of 20 plus one, so the last page holds a single topic.
        for (int i = 0; i < 41; i++) {
            HomeScreens.API.createTopic(author.getJidWithRes(), LAT + 0.01, LNG, "Topic number " + i,
                    HomeScreens.jpeg(64, 64));
        }
        return author;
    }

    private static UserInfoActivity open(LocalUser user) {
        // The screen gets the JID built from the node, not the LocalUser itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class)
                .putExtra("jid", Contact.getJidFromNode(user.getNode()));
        return (UserInfoActivity) Screens.start(intent);
    }

    private static String text(UserInfoActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheProfileAndTheUsersTopicsPageByPageAndATopicOpensItsRoom() throws Exception {
        LocalUser author = author();
        HomeScreens.signIn("Reader", LAT, LNG);
        final UserInfoActivity screen = open(author);

        // The profile arrives asynchronously, so the test waits for the name before reading any
        // other field.
        Screens.waitUntil("the profile", () -> "Author".equals(text(screen, R.id.userinfo_name)));
        assertEquals("Hello there", text(screen, R.id.signature_textview));
        // Worked from the year alone, so the expected age does not depend on whether 25 March has
        // passed in the current year.
        int age = Calendar.getInstance().get(Calendar.YEAR) - 1990;
        assertEquals(screen.getString(R.string.user_info_age, age), text(screen, R.id.userinfo_age));
        // the age with its divider and the Weibo icon show, though the bare contact hid them
        assertEquals(View.VISIBLE, screen.findViewById(R.id.userinfo_age).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bg_fenge).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sns_imageview_sina).getVisibility());
        // sign, school, job and the date of joining
        GridView grid = (GridView) screen.findViewById(R.id.gridview);
        // Four tiles: the sign, the school, the job and the date of joining.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("Aries", ((java.util.HashMap<?, ?>) grid.getAdapter().getItem(0)).get("Text"));
        assertEquals("Peking University",
                ((java.util.HashMap<?, ?>) grid.getAdapter().getItem(1)).get("Text"));

        // the newest 20 topics, then a page more at each tap on the footer, until the last
        final ListView list = (ListView) screen.findViewById(R.id.userinfolistview);
        // The adapter's count includes two rows that are not topics, one before and one after, so
        // topics sit at positions 1 to 41.
        Screens.waitUntil("the first page", () -> list.getAdapter().getCount() >= 20 + 2);
        // Newest first, so position 1 holds the last topic created.
        assertEquals("Topic number 40", topic(list, 1).getIntro());
        final ListItemLoadMore footer = screen.loadMoreItem;
        int taps = 0;
        // The footer is tapped only while it is ready. In any other state the loop just waits for
        // the load already under way, so no page is requested twice.
        while (footer.getStatus() != ListItemLoadMore.STATUS_NO_MORE) {
            final int shown = list.getAdapter().getCount();
            if (footer.getStatus() == ListItemLoadMore.STATUS_READY) {
                HomeScreens.click(footer);
                taps++;
            }
            // Waits until either a page has added rows or the footer has reached its end state, so
            // the final round ends without new rows.
            Screens.waitUntil("the next page", () -> list.getAdapter().getCount() > shown
                    || footer.getStatus() == ListItemLoadMore.STATUS_NO_MORE);
        }
        assertTrue(taps > 0);
        assertEquals(41 + 2, list.getAdapter().getCount());
        // The oldest topic ends the list at position 41.
        assertEquals("Topic number 0", topic(list, 41).getIntro());
        // At the end state the footer can no longer be tapped.
        assertFalse(footer.isEnabled());

        // a topic opens its room
        Topic first = topic(list, 1);
        // Position 1 is the first topic row; the id argument is 0.
        list.performItemClick(null, 1, 0);
        Intent room = Screens.nextStarted();
        // Other screens may be started before the room, so started intents are taken until the
        // TopicChatActivity one appears; an empty queue stops the loop with null.
        while (room != null && !TopicChatActivity.class.getName().equals(room.getComponent().getClassName())) {
            room = Screens.nextStarted();
        }
        assertEquals(first.getRoomId(), ((Topic) room.getParcelableExtra("topic")).getRoomId());
    }

    private static Topic topic(ListView list, int position) {
        return (Topic) list.getAdapter().getItem(position);
    }

    @Test
    public void sendsAMessageBlocksAndUnblocksAndReports() throws Exception {
        StubServer.start();
        LocalUser other = HomeScreens.person("Other", LAT, LNG);
        HomeScreens.signIn("Reader", LAT, LNG);
        final UserInfoActivity screen = open(other);
        String jid = Contact.getJidFromNode(other.getNode());
        // The send button needs the chat manager, so the test also waits for it to be bound.
        Screens.waitUntil("the profile and the service",
                () -> "Other".equals(text(screen, R.id.userinfo_name)) && screen.chatManager != null);

        // send message: the chat with this user
        while (Screens.nextStarted() != null) {
        }
        HomeScreens.click(screen.findViewById(R.id.user_info_send_btn));
        Intent chat = Screens.nextStarted();
        assertEquals(PrivateChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(jid, ((Contact) chat.getParcelableExtra("contact")).getJId());

        // block: the server's block list has the user; the dialog then offers to unblock
        HomeScreens.click(screen.findViewById(R.id.user_info_black_btn));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // One view id serves both actions; only its text changes between block and unblock.
        assertEquals(screen.getString(R.string.user_info_add_black),
                ((TextView) dialog.findViewById(R.id.user_info_add_black)).getText().toString());
        HomeScreens.click(dialog.findViewById(R.id.user_info_add_black));
        // The block list is read from the app's last broadcast, not from the screen.
        Screens.waitUntil("the block list with the user", () -> blockList().contains(jid));
        HomeScreens.click(screen.findViewById(R.id.user_info_black_btn));
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.user_info_remove_black),
                ((TextView) dialog.findViewById(R.id.user_info_add_black)).getText().toString());
        HomeScreens.click(dialog.findViewById(R.id.user_info_add_black));
        Screens.waitUntil("the block list without the user", () -> !blockList().contains(jid));

        // report: the reason's index reaches the server
        HomeScreens.click(screen.findViewById(R.id.user_info_black_btn));
        HomeScreens.click(ShadowDialog.getLatestDialog().findViewById(R.id.user_info_report));
        AlertDialog reasons = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the second reason, whose index 1 reaches the server as the string "1".
        shadowOf(reasons).clickOnItem(1);
        Screens.waitUntil("the report", () -> screen.getString(R.string.user_info_report_user_success)
                .equals(ShadowToast.getTextOfLatestToast()));
        // The newest report, holding the reporter's node, the reported user's node and the reason
        // index.
        String[] report = StubServer.api().reports.get(StubServer.api().reports.size() - 1);
        assertEquals(JimiUtils.getLocalUser(screen).getNode(), report[0]);
        assertEquals(other.getNode(), report[1]);
        assertEquals("1", report[2]);
    }

    /** The block list the app last read from the server (action.jimi.shield.changed). */
    private static List<String> blockList() {
        // Scans the broadcasts newest first, so the block list returned is the most recent one;
        // with no such broadcast the result is an empty list.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("action.jimi.shield.changed".equals(sent.get(i).getAction())) {
                return sent.get(i).getStringArrayListExtra("blocklist");
            }
        }
        return new ArrayList<String>();
    }
}
