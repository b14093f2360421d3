/*
 * Registration tests. registerScreen() fixes GPS at Beijing, starts the launcher, follows to the
 * chooser and taps register. register() then fills in and submits the form. The first test expects
 * a signed-in main screen whose local user has the entered email, gender and a portrait, and an
 * XMPP connection. The second follows the agreement link. The third first creates an account with
 * the same email so the server refuses it and the screen stays. The server starts once per class,
 * and each test uses a new address from Screens.email().
 */
package com.evnotro.jimi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Registration, from the launcher's chooser, against the replacement servers.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Rule
    public final ActivityGroupFix activityGroupFix = new ActivityGroupFix();

    /**
     * One server serves all tests of the class; fresh emails keep their accounts apart.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Kept so the first test can check that the login closes it.
     */
    private Activity chooser;

    private RegisterActivity registerScreen() {
        Screens.gpsFix(Screens.BEIJING[0], Screens.BEIJING[1]);
        Screens.start(Screens.launcherIntent());
        chooser = Screens.followTo(LoginChooseActivity.class);
        chooser.findViewById(R.id.id_layk_register_button).performClick();
        return Screens.followTo(RegisterActivity.class);
    }

    /** Fills in the whole form, portrait and agreement included, and sends it. */
    private static void register(RegisterActivity screen, String email) throws Exception {
        ((EditText) screen.findViewById(R.id.register_nick_edit)).setText("Newcomer");
        // The gender tap leaves a dialog; idling lets it appear, and cancelling it returns to the
        // form with female still chosen, as the later assertion shows.
        screen.findViewById(R.id.register_gender_female).performClick();
        Screens.idle();
        ShadowDialog.getLatestDialog().cancel();
        ((EditText) screen.findViewById(R.id.register_login_email_edit)).setText(email);
        ((EditText) screen.findViewById(R.id.register_password_edit)).setText("secret1");
        // The portrait is picked through the screen's title_left view.
        Screens.pickPortrait(screen, screen.findViewById(R.id.title_left));
        screen.findViewById(R.id.register_login_agree_check).performClick();
        // Submits only after every field, the portrait and the agreement box are set.
        screen.findViewById(R.id.register_button).performClick();
    }

    @Test
    public void registeringLeadsSignedInToTheMainScreen() throws Exception {
        String email = Screens.email();
        RegisterActivity screen = registerScreen();
        register(screen, email);

        MainSegmentActivity main = Screens.followTo(MainSegmentActivity.class);
        // Both the register screen and the chooser must be finishing once the main screen starts.
        assertTrue(screen.isFinishing());
        // the login broadcast closes the chooser, which would else stay under the main screen
        assertTrue(chooser.isFinishing());
        JimiApp app = JimiUtils.getJimiApplication(main);
        // The local user must hold what the form sent.
        assertEquals(email, app.getLocalUser().getEmail());
        assertEquals("female", app.getLocalUser().getGender());
        assertFalse(TextUtils.isEmpty(app.getLocalUser().getPortrait()));
        // Waits until the app reports the XMPP session as connected.
        Screens.waitUntil("the XMPP session", app::isConnected);
    }

    @Test
    public void theAgreementLinkShowsTheUserAgreement() {
        RegisterActivity screen = registerScreen();
        screen.findViewById(R.id.register_login_agree_text).performClick();

        UserDealActivity deal = Screens.followTo(UserDealActivity.class);
        String text = ((TextView) deal.findViewById(R.id.service_deal_text)).getText().toString();
        // The text doubles as the failure message, so a mismatch shows what was displayed.
        assertTrue(text, text.startsWith("User agreement"));
    }

    @Test
    public void anEmailAlreadyUsedGivesItsMessageAndStays() throws Exception {
        String email = Screens.email();
        // Creates an account with this email first, so the registration that follows collides with
        // it.
        Screens.account(email, "secret9");
        RegisterActivity screen = registerScreen();
        register(screen, email);

        String used = screen.getString(R.string.register_result_email_used);
        // Waits until the latest toast shows the email-used message.
        Screens.waitUntil("the server's answer", () -> used.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // Nothing was started: the user stays on the form.
        assertNull(Screens.nextStarted());
    }
}
