/*
 * Drives e-mail login from the launcher against the stub server: the right password reaches the
 * main screen with the user stored in the app and an XMPP session up, a wrong one returns to the
 * login screen with its toast and the e-mail kept, and an empty e-mail is refused before any
 * request. The static helpers loginScreen, type and signIn walk launcher, chooser and login screen
 * in order, and other tests such as MainSegmentActivityTest call signIn to get a signed-in main
 * screen.
 */
package com.evnotro.jimi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.evnotro.jimi.ActivityGroupFix;
import com.evnotro.jimi.JimiApp;
import com.evnotro.jimi.R;
import com.evnotro.jimi.Screens;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.stubs.StubServer;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * E-mail login, from the launcher's chooser, against the replacement servers.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public final ActivityGroupFix activityGroupFix = new ActivityGroupFix();

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** The launcher with a GPS fix, its chooser, then the e-mail login screen. */
    static LoginActivity loginScreen() {
        // The launcher only goes on to the chooser once it has a position, here Beijing.
        Screens.gpsFix(Screens.BEIJING[0], Screens.BEIJING[1]);
        Screens.start(Screens.launcherIntent());
        Activity chooser = Screens.followTo(LoginChooseActivity.class);
        chooser.findViewById(R.id.id_layk_loginemail_button).performClick();
        return Screens.followTo(LoginActivity.class);
    }

    /**
     * Fills both fields and presses login; the caller follows whatever screen that leads to.
     */
    static void type(Activity screen, String email, String password) {
        ((EditText) screen.findViewById(R.id.login_accoun)).setText(email);
        ((EditText) screen.findViewById(R.id.login_password)).setText(password);
        screen.findViewById(R.id.login_button_login).performClick();
    }

    /** Signs a new account in through the e-mail login; returns the main screen. */
    static MainSegmentActivity signIn() throws Exception {
        // A fresh e-mail for each sign-in keeps the server account from clashing with one made by
        // an earlier test.
        String email = Screens.email();
        Screens.account(email, "secret1");
        type(loginScreen(), email, "secret1");
        return Screens.followTo(MainSegmentActivity.class);
    }

    @Test
    public void theRightPasswordReachesTheMainScreen() throws Exception {
        String email = Screens.email();
        Screens.account(email, "secret1");
        LoginActivity login = loginScreen();
        type(login, email, "secret1");

        MainSegmentActivity main = Screens.followTo(MainSegmentActivity.class);
        assertTrue(login.isFinishing());
        assertFalse(main.isFinishing());
        JimiApp app = JimiUtils.getJimiApplication(main);
        assertEquals(email, app.getLocalUser().getEmail());
        // The XMPP session comes up after the screen change, so it is waited for instead of
        // asserted at once.
        Screens.waitUntil("the XMPP session", app::isConnected);
    }

    @Test
    public void aWrongPasswordGivesItsMessageAndTheLoginScreen() throws Exception {
        String email = Screens.email();
        Screens.account(email, "secret1");
        type(loginScreen(), email, "secret2");

        // A wrong password leads to a LoginActivity again, which shows the error toast and still
        // holds the e-mail typed.
        LoginActivity again = Screens.followTo(LoginActivity.class);
        assertEquals(again.getString(R.string.login_info_error), ShadowToast.getTextOfLatestToast());
        assertEquals(email, ((EditText) again.findViewById(R.id.login_accoun)).getText().toString());
        assertFalse(JimiUtils.getJimiApplication(again).isConnected());
    }

    @Test
    public void anEmptyEmailGivesItsMessageWithoutARequest() {
        LoginActivity login = loginScreen();
        type(login, "", "secret1");

        assertEquals(login.getString(R.string.login_email_not_empty),
                ShadowToast.getTextOfLatestToast());
        // No intent was started and the screen stays, so the empty e-mail was caught on the screen
        // itself.
        assertNull(Screens.nextStarted());
        assertFalse(login.isFinishing());
    }
}
