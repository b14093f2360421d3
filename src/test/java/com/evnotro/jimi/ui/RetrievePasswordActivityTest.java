/*
 * Tests the password-reset screen, started directly by its intent after a sign-in against the stub
 * server. One test types addresses into the email field and taps the send button. Empty or
 * malformed input stops on the device with a toast, and an unknown address gets the server's
 * refusal. A known address adds one entry to the stub's reset-mail list and shows a confirmation
 * whose OK button closes the screen.
 */
package com.evnotro.jimi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evnotro.jimi.ActivityGroupFix;
import com.evnotro.jimi.R;
import com.evnotro.jimi.Screens;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.stubs.StubServer;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The password reset request, started by its intent after sign-in: a known address gets the
 * server's mail and the confirmation; an empty, malformed or unknown one gets its message.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrievePasswordActivityTest {

    @Rule
    public final ActivityGroupFix activityGroupFix = new ActivityGroupFix();

    private RetrievePasswordActivity screen;

    /**
     * Types the address into the email field and taps the button, so each step of the test goes
     * through the screen's own input path.
     */
    private void send(String email) {
        ((EditText) screen.findViewById(R.id.email)).setText(email);
        HomeScreens.click(screen.findViewById(R.id.retrieve_password_btn));
    }

    @Test
    public void sendsTheResetMailForAKnownAddressAndChecksTheAddressFirst() throws Exception {
        StubServer.start();
        LocalUser known = HomeScreens.person("Forgetful", 22.5, 113.9);
        HomeScreens.signIn("Host", 22.5, 113.9);
        screen = (RetrievePasswordActivity) Screens.start(new Intent(
                RuntimeEnvironment.getApplication(), RetrievePasswordActivity.class));
        final List<String> mails = StubServer.api().resetMails;
        // The mail count is taken here because the stub's list may already hold mails from earlier
        // tests. Later checks count only from this point.
        int sent = mails.size();

        // An empty field stops with the empty-address toast before anything reaches the server.
        send("");
        assertEquals(screen.getString(R.string.register_msg_empty_email),
                ShadowToast.getTextOfLatestToast());
        // "someone@mail" has no dot after the @, and the screen rejects it as malformed.
        send("someone@mail");
        assertEquals(screen.getString(R.string.register_msg_invalid_email),
                ShadowToast.getTextOfLatestToast());
        // The mail count has not moved, so both rejections happened on the device.
        assertEquals(sent, mails.size());

        // The nanoTime suffix gives an address no account on the shared stub server can have, so
        // the server's "no such user" answer comes back as a toast.
        send("nobody" + System.nanoTime() + "@mail.example");
        Screens.waitUntil("the refusal", () -> screen.getString(R.string.error_user_isnot_exist)
                .equals(ShadowToast.getTextOfLatestToast()));

        send(known.getEmail());
        // Sending is asynchronous, so the test waits for exactly one new mail. It then checks that
        // the mail went to the known account's address.
        Screens.waitUntil("the mail", () -> mails.size() == sent + 1);
        assertEquals(known.getEmail(), mails.get(sent));
        // ProgressDialog extends AlertDialog, so the second check skips the progress dialog shown
        // while the request runs. Without it, the wait could return that dialog instead of the
        // confirmation.
        AlertDialog confirmation = Screens.waitFor("the confirmation",
                () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                        && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                        ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        assertEquals(screen.getString(R.string.please_check_your_email),
                ((TextView) confirmation.findViewById(android.R.id.message)).getText().toString());
        // The confirmation's positive button is what finishes the screen.
        HomeScreens.click(confirmation.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(screen.isFinishing());
    }
}
