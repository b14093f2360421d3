/*
 * Tests TopicInviteActivity against StubServer after ChatScreens.signIn as Host. A founder's topic
 * is made through HomeScreens.API, four contacts are saved in the app's contact store, and the
 * screen is started with the topic's room_id extra. The test waits for the adapter to hold all
 * four, then checks their order and which rows show a letter header. It then presses invite with
 * no rows checked and with two rows checked, reading the button's count text, the latest toast and
 * the invited set of the server's topic.
 */
package com.evnotro.jimi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.evnotro.jimi.ActivityGroupFix;
import com.evnotro.jimi.R;
import com.evnotro.jimi.Screens;
import com.evnotro.jimi.ui.widget.IndexableListView;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.jimia.models.Topic;
import com.evnotro.stubs.StubServer;

import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Inviting contacts to a topic's room, started by its intent after sign-in: the contacts under
 * their index letters, MUC invitations that the replacement server records for the invitees.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicInviteActivityTest {

    /**
     * One point for the founder, the contacts and the signed-in user.
     */
    static final double LAT = 22.543, LNG = 114.058;

    @Rule
    public final ActivityGroupFix activityGroupFix = new ActivityGroupFix();

    /** A person the signed-in user knows: an account, and a contact in the app's store. */
    private static LocalUser contact(String nick) throws Exception {
        // Each contact is also an account made through HomeScreens.person, so its JID and node
        // exist on the server; the Contact saved below carries that JID under the given nick.
        LocalUser person = HomeScreens.person(nick, LAT, LNG);
        Contact contact = new Contact(person.getJId());
        contact.setNickName(nick);
        // Written into the app's contact store through the contact service of the Robolectric
        // application.
        JimiUtils.getContactService(RuntimeEnvironment.getApplication()).saveOrUpdate(contact);
        return person;
    }

    /**
     * Builds a fresh row for the position, with no view to reuse and no parent. Returns the header
     * letter only while the header view is visible, otherwise null; for example, Anna's row yields
     * null because it follows Alice under the same A.
     */
    private static String header(ListAdapter adapter, int position) {
        View row = adapter.getView(position, null, null);
        TextView text = (TextView) row.findViewById(R.id.headerText);
        return row.findViewById(R.id.header).getVisibility() == View.VISIBLE
                ? text.getText().toString() : null;
    }

    @Test
    public void listsContactsUnderTheirLettersAndInvitesTheCheckedOnes() throws Exception {
        // The server has to run first, because the accounts and the topic below are made on it.
        StubServer.start();
        LocalUser founder = HomeScreens.person("Founder", LAT, LNG);
        Topic topic = HomeScreens.API.createTopic(founder.getJidWithRes(), LAT, LNG, "Tea?",
                HomeScreens.jpeg(64, 64));
        ChatScreens.signIn("Host", new double[] { LAT, LNG });
        // The nicks are saved out of order, so the asserted order comes from the list and not from
        // the order of saving.
        LocalUser bob = contact("bob"), anna = contact("Anna");
        contact("Alice");
        // A nick beginning with a digit, which the list puts under the # header ahead of the
        // letters.
        contact("7up");

        final TopicInviteActivity screen = (TopicInviteActivity) Screens.start(new Intent(
                RuntimeEnvironment.getApplication(), TopicInviteActivity.class).putExtra("room_id",
                topic.getRoomId()));
        final IndexableListView list = (IndexableListView) screen.findViewById(R.id.listView);
        // Loading is asynchronous, so the test waits for exactly four rows before reading the
        // adapter.
        Screens.waitUntil("the contacts", () -> list.getAdapter().getCount() == 4);
        ListAdapter adapter = list.getAdapter();
        String[] order = { "7up", "Alice", "Anna", "bob" };
        // bob shows the header B in upper case, and Anna's null means she shares Alice's A header.
        String[] headers = { "#", "A", null, "B" };
        for (int i = 0; i < 4; i++) {
            assertEquals(order[i], ((Contact) adapter.getItem(i)).getNickName());
            assertEquals(headers[i], header(adapter, i));
        }

        // inviting nobody
        Button invite = (Button) screen.findViewById(R.id.title_setting_button);
        // The button's text formats the number of checked rows, 0 before any click.
        assertEquals(screen.getString(R.string.title_invite_btn_text2, 0), invite.getText());
        HomeScreens.click(invite);
        // With nothing checked, pressing invite only shows this hint.
        assertEquals(screen.getString(R.string.topic_invite_no_jids_hint),
                ShadowToast.getTextOfLatestToast());

        // Anna and bob: two invitations reach the server, the screen closes
        list.performItemClick(null, 2, 2);
        list.performItemClick(null, 3, 3);
        // The count in the button's text follows the checked rows, now 2.
        assertEquals(screen.getString(R.string.title_invite_btn_text2, 2), invite.getText());
        HomeScreens.click(invite);
        // The server keeps invitees by node, in the record of the topic's room.
        final Set<String> invited = StubServer.topics().get(topic.getRoomId()).invited;
        // Sending is asynchronous, so the test waits for both invitations and for the screen to
        // finish.
        Screens.waitUntil("the invitations", () -> invited.size() == 2 && screen.isFinishing());
        assertTrue(invited.contains(anna.getNode()) && invited.contains(bob.getNode()));
        assertEquals(screen.getString(R.string.topic_invite_sent), ShadowToast.getTextOfLatestToast());
    }
}
