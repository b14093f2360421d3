package com.evnotro.jimi.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evnotro.jimi.JimiApp;
import com.evnotro.jimi.R;
import com.evnotro.jimi.Screens;
import com.evnotro.jimi.preferences.Preferences;
import com.evnotro.jimi.ui.widget.ListItemLoadMore;
import com.evnotro.jimi.ui.widget.itemview.SegmentBarItem;
import com.evnotro.jimia.JimiApi;
import com.evnotro.jimia.ServerUrls;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.stubs.StubServer;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;

/**
 * The main screen after sign-in against the replacement servers, and the way to the home tab's
 * screens; other people are accounts made through the HTTP API, placed where the test says.
 */
final class HomeScreens {

    /** The API as another device uses it. */
    static final JimiApi API = new JimiApi(JimiApi.createHttpApi(ServerUrls.BASE_URL));

    private static int serial;

    private HomeScreens() {
    }

    static File jpeg(int width, int height) throws Exception {
        File file = File.createTempFile("image", ".jpg");
        file.deleteOnExit();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** A new account, its position known to the server. */
    static LocalUser person(String nick, double lat, double lng) throws Exception {
        StubServer.start();
        LocalUser user = new LocalUser();
        user.setEmail("home" + System.nanoTime() + "." + ++serial + "@mail.example");
        user.setNickName(nick);
        user.setPassword("secret1");
        user.setGender("female");
        LocalUser registered = API.register(user, jpeg(60, 60));
        registered.setEmail(user.getEmail());
        registered.setPassword("secret1");
        StubServer.accounts().setPosition(registered.getNode(), lat, lng);
        return registered;
    }

    /** Signs a new account in at lat/lng as the launcher does, and returns the main screen. */
    static MainSegmentActivity signIn(String nick, double lat, double lng) throws Exception {
        LocalUser user = person(nick, lat, lng);
        JimiApp app = (JimiApp) RuntimeEnvironment.getApplication();
        app.updateUser(user);
        Preferences.setAutoLogin(app, true);
        Screens.gpsFix(lat, lng);
        Screens.start(Screens.launcherIntent());
        return Screens.followTo(MainSegmentActivity.class);
    }

    /** The activity shown in a tab of a segment screen, once it is there. */
    static <T extends Activity> T tab(final ActivityGroup group, final Class<T> cls) {
        Screens.waitUntil(cls.getSimpleName(),
                () -> cls.isInstance(group.getLocalActivityManager().getCurrentActivity()));
        return cls.cast(group.getLocalActivityManager().getCurrentActivity());
    }

    /** Taps the tab at index in the bar of a segment screen, once its first tab is shown. */
    static void tap(final BaseSegmentActivity group, int index) {
        Screens.waitUntil("the first tab", () -> group.getSegmentedHost().getCurrentTab() >= 0);
        SegmentBarItem item = (SegmentBarItem) group.getSegmentedBar().getChildSegmentAt(index);
        item.findViewById(R.id.item_check).performClick();
        Screens.idle();
    }

    /** Once the list's last row offers more, scrolls the list to it, as a user does. */
    static void scrollToEnd(final ListView list) {
        Screens.waitUntil("the list to offer more", () -> {
            View end = ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list))
                    .getChildAt(0);
            return end.getVisibility() == View.VISIBLE
                    && ((ListItemLoadMore) end).getStatus() == ListItemLoadMore.STATUS_READY;
        });
        list.setSelection(list.getCount() - 1);
    }

    static void click(View view) {
        view.performClick();
        Screens.idle();
    }
}
