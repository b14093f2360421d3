/*
 * Drives the launcher screen against the stub server with a GPS position and follows where it
 * leads: the login chooser and the screens its three buttons start, silence on a cancelled login,
 * the open-cities screen for a city the server does not serve, and the update dialog in its forced
 * and recommended forms. The server's AppApi object is shared by all tests here; a test raises its
 * version fields, and they are set back to 1.0 after each test so the next launch sees no update.
 * The launch and startedBy helpers carry the steps the tests repeat.
 */
package com.evnotro.jimi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnotro.jimi.ActivityGroupFix;
import com.evnotro.jimi.R;
import com.evnotro.jimi.Screens;
import com.evnotro.jimi.ui.widget.NewVersionDialog;
import com.evnotro.jimia.error.JimiaCancelException;
import com.evnotro.jimia.models.Event;
import com.evnotro.stubs.AppApi;
import com.evnotro.stubs.StubServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The launcher screen with a GPS fix against the replacement server: where the first start leads.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @Rule
    public final ActivityGroupFix activityGroupFix = new ActivityGroupFix();

    private final AppApi server = StubServer.api();

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class, before any launch asks the server for versions or open
        // cities.
        StubServer.start();
    }

    @After
    public void currentVersion() {
        // Putting both the latest and the minimum version back to 1.0 after each test keeps an
        // update raised by one test from showing its dialog in the next.
        server.latestVersion = "1.0";
        server.minimumVersion = "1.0";
    }

    /**
     * The position is a two-element array, latitude then longitude, as Screens.BEIJING and
     * Screens.CHENGDU are.
     */
    private static Activity launch(double[] position) {
        Screens.gpsFix(position[0], position[1]);
        return Screens.start(Screens.launcherIntent());
    }

    /**
     * Clicks the button, takes the next intent the activity started and starts it too, so the
     * target screen really opens instead of only being recorded; returns the target's class name.
     */
    private static String startedBy(Activity activity, int button) {
        activity.findViewById(button).performClick();
        Intent started = Screens.nextStarted();
        Screens.start(started);
        return started.getComponent().getClassName();
    }

    @Test
    public void theFirstStartLeadsToTheChooserWhoseButtonsOpenTheirScreens() {
        launch(Screens.BEIJING);
        LoginChooseActivity chooser = Screens.followTo(LoginChooseActivity.class);

        assertEquals(LoginActivity.class.getName(),
                startedBy(chooser, R.id.id_layk_loginemail_button));
        assertEquals(RegisterActivity.class.getName(),
                startedBy(chooser, R.id.id_layk_register_button));
        assertEquals(WeiboAuthorizeAcitvity.class.getName(),
                startedBy(chooser, R.id.id_layk_loginid_button));
        assertFalse(chooser.isFinishing());
    }

    @Test
    public void aCancelledLoginIsNoFailure() {
        // Built directly with Robolectric instead of through the launcher, so no location or
        // server is involved; the result handler gets an event with id -1 carrying a
        // JimiaCancelException.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).create().get();
        Event cancelled = new Event();
        cancelled.id = -1;
        cancelled.obj = new JimiaCancelException();
        LoadingActivity.handleLoginResult(loading, cancelled);

        // No toast, no screen started and no finish: a cancelled login is dropped without any sign
        // to the user.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(Screens.nextStarted());
        assertFalse(loading.isFinishing());
    }

    @Test
    public void aCityNotOpenLeadsToTheServersOpenCities() {
        // Chengdu is a position the server does not serve; the launcher finishes itself.
        Activity loading = launch(Screens.CHENGDU);
        OpenCityActivity openCity = Screens.followTo(OpenCityActivity.class);

        assertTrue(loading.isFinishing());
        String cities = ((TextView) openCity.findViewById(R.id.opencity_text)).getText().toString();
        // The text lists the server's cities one per line, each followed by a newline, so for
        // cities a and b it reads "a\nb\n".
        assertEquals(String.join("\n", server.openCities) + "\n", cities);
    }

    private static NewVersionDialog updateDialog() {
        // The lambda gives null until the latest dialog is a showing NewVersionDialog, and the
        // dialog itself once it is.
        return Screens.waitFor("the update dialog", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof NewVersionDialog && dialog.isShowing()
                    ? (NewVersionDialog) dialog : null;
        });
    }

    @Test
    public void aForcedUpdateOffersOnlyExitAndUpdate() {
        // Raising the minimum to 1.1 as well makes the update forced: the dialog can't be
        // cancelled, its cancel button reads as exit, and exit finishes the launcher without
        // starting any screen.
        server.latestVersion = "1.1";
        server.minimumVersion = "1.1";
        Activity loading = launch(Screens.BEIJING);
        NewVersionDialog dialog = updateDialog();

        assertFalse(shadowOf(dialog).isCancelable());
        Button exit = (Button) dialog.findViewById(R.id.new_versionupdate_cancel);
        assertEquals(loading.getString(R.string.version_exit_app), exit.getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.new_versionupdate_update).getVisibility());

        exit.performClick();
        Screens.idle();
        assertTrue(loading.isFinishing());
        assertNull(Screens.nextStarted());
    }

    @Test
    public void laterOnARecommendedUpdateGoesOnToSignIn() {
        // Only the latest version rises while the minimum stays 1.0, so the update is only
        // recommended; the same cancel button reads later and sign-in goes on to the chooser.
        server.latestVersion = "1.1";
        launch(Screens.BEIJING);
        NewVersionDialog dialog = updateDialog();
        Button later = (Button) dialog.findViewById(R.id.new_versionupdate_cancel);
        assertEquals(dialog.getContext().getString(R.string.version_update_later),
                later.getText().toString());

        later.performClick();
        Screens.followTo(LoginChooseActivity.class);
    }
}
