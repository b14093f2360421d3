/*
 * Tests the nearby-people tab, reached by signing in, opening the home tab and tapping its third
 * segment. The class runs with ShadowEmbeddedActivity so that activities run by an ActivityGroup
 * see their parents, which the @ case uses to walk up to the main screen. The first test checks
 * distance order, pages of 25 with the user left out, the first row's name and distance, and the
 * person card's chat and @ buttons. The second checks that a pull with no position to be found
 * still ends its refresh.
 */
package com.evnotro.jimi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotro.jimi.ActivityGroupFix;
import com.evnotro.jimi.R;
import com.evnotro.jimi.Screens;
import com.evnotro.jimi.ShadowEmbeddedActivity;
import com.evnotro.jimi.ui.widget.ChatDialog;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.StringFormatters;
import com.evnotro.jimia.models.Contact;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The people nearby, the third tab of the home screen, after sign-in against the replacement
 * servers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowEmbeddedActivity.class, ShadowEmbeddedActivity.Group.class })
public class DiscoverActivityTest {

    /** In Shenzhen, away from the other tests' people. */
    static final double LAT = 22.600, LNG = 114.100;

    @Rule
    public final ActivityGroupFix activityGroupFix = new ActivityGroupFix();

    // Set by each test through open(); nicks() reads its adapter.
    private DiscoverActivity discover;

    // Segment index 2 is the third tab of the home screen.
    private DiscoverActivity open(String nick, double lat, double lng) throws Exception {
        MainSegmentActivity main = HomeScreens.signIn(nick, lat, lng);
        HomeSegmentActivity home = HomeScreens.tab(main, HomeSegmentActivity.class);
        HomeScreens.tap(home, 2);
        return HomeScreens.tab(home, DiscoverActivity.class);
    }

    // Nick names in adapter order, which the tests compare against distance order.
    private List<String> nicks() {
        List<String> nicks = new ArrayList<String>();
        for (int i = 0; i < discover.adapter.getCount(); i++) {
            nicks.add(((Contact) discover.adapter.getItem(i)).getNickName());
        }
        return nicks;
    }

    @Test
    public void listsPeopleNearbyByDistanceInPagesAndTheirCardOpensAChatOrAnAt() throws Exception {
        // 30 people, person i at (i + 1) * 110 m north
        for (int i = 0; i < 30; i++) {
            // About 110 m per 0.001 degree of latitude, so Near0 is the nearest and the list order
            // should follow the index.
            HomeScreens.person("Near" + i, LAT + 0.001 * (i + 1), LNG);
        }
        discover = open("Seeker", LAT, LNG);
        ListView list = (ListView) discover.listView.getAdapterView();

        // the first page: the 25 nearest, the user aside
        Screens.waitUntil("the first page", () -> discover.adapter.getCount() == 24
                && !discover.listView.isRefreshing());
        // Of the 25 nearest, the Seeker at the origin is dropped, leaving 24: Near0 to Near23.
        List<String> nicks = nicks();
        assertEquals("Near0", nicks.get(0));
        assertEquals("Near23", nicks.get(23));
        assertFalse(nicks.contains("Seeker"));
        // Rows are filled asynchronously, so the first row is waited for before its name and
        // formatted distance are read.
        Screens.waitUntil("the first row shown", () -> list.getChildCount() > 1);
        assertEquals("Near0", ((TextView) list.getChildAt(0).findViewById(R.id.contact_item_name))
                .getText().toString());
        assertEquals(StringFormatters.getDistanceString(discover, ((Contact) discover.adapter
                .getItem(0)).getDistance()), ((TextView) list.getChildAt(0).findViewById(
                R.id.contact_item_distance)).getText().toString());

        // scrolled to its end, the list asks for the next 25
        HomeScreens.scrollToEnd(list);
        // The next page adds Near24 to Near29, and the first 30 entries must stay in index order.
        Screens.waitUntil("the second page", () -> discover.adapter.getCount() > 24);
        nicks = nicks();
        for (int i = 0; i < 30; i++) {
            assertEquals("Near" + i, nicks.get(i));
        }

        // a tap on a person opens the card; "send message" opens the private chat with them
        list.performItemClick(list.getChildAt(2), 2, 2);
        Screens.idle();
        // The latest dialog is the card opened for position 2, that is Near2.
        ChatDialog card = (ChatDialog) ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing());
        HomeScreens.click(card.findViewById(R.id.jm_chat_send_btn));
        // The chat screen is only recorded as started; the test launches it itself to check it
        // opens.
        Intent chat = Screens.nextStarted();
        assertEquals(PrivateChatActivity.class.getName(), chat.getComponent().getClassName());
        Contact contact = chat.getParcelableExtra("contact");
        assertEquals("Near2", contact.getNickName());
        assertTrue(Screens.start(chat) instanceof PrivateChatActivity);

        // its "@" goes to the nearby tab with "@nick " in the input
        list.performItemClick(list.getChildAt(3), 3, 3);
        Screens.idle();
        card = (ChatDialog) ShadowDialog.getLatestDialog();
        HomeScreens.click(card.findViewById(R.id.jm_chat_at_btn));
        // Discover runs inside the home segment, which runs inside the main screen; these parents
        // are visible only through ShadowEmbeddedActivity.
        MainSegmentActivity main = (MainSegmentActivity) discover.getParent().getParent();
        NearbyChatActivity nearby = HomeScreens.tab(main, NearbyChatActivity.class);
        final EditText input = (EditText) nearby.findViewById(R.id.jm_inputbar_msgEt);
        // Waits for exactly "@Near3 ", the nick followed by a space.
        Screens.waitUntil("the @", () -> input.getText().toString().equals("@Near3 "));
    }

    @Test
    public void aPullWhenNoPositionIsFoundEndsItsRefresh() throws Exception {
        // One degree north, about 111 km, away from the other test's people.
        discover = open("Lost", LAT + 1, LNG);
        // Waits for the facade and the first load to finish so the later refresh is not confused
        // with it.
        Screens.waitUntil("the first load",
                () -> discover.xmppFacade != null && !discover.listView.isRefreshing());
        // The app's location, its last known one and every provider's last known location are all
        // cleared, so no position can be found.
        JimiUtils.getJimiApplication(discover).setLocation(null);
        JimiUtils.getJimiApplication(discover).clearLastKnownLocation();
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        for (String provider : locations.getAllProviders()) {
            shadowOf(locations).setLastKnownLocation(provider, null);
        }
        discover.listView.doRefresh();
        // The check is that the refresh state ends even though no position exists.
        Screens.waitUntil("the refresh to end", () -> !discover.listView.isRefreshing());
    }
}
