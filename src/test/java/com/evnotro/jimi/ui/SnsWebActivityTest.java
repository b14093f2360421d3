/*
 * Tests the Weibo unbind screen for a signed-in account already bound to a new Weibo account on
 * the stub server. signedIn prepares the account, and confirm taps unbind and answers the dialog.
 * When the account signed in by email, cancelling leaves the binding and confirming clears it and
 * finishes with RESULT_OK. When the account signed in with Weibo, the dialog text differs, and
 * confirming starts the main screen with the switch-account action.
 */
package com.evnotro.jimi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.evnotro.jimi.JimiApp;
import com.evnotro.jimi.R;
import com.evnotro.jimi.Screens;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.stubs.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * SnsWebActivity started by its Intent for a signed-in account bound to a Weibo user, against the
 * replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class SnsWebActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Both tests share one stub server, started once for the class.
        StubServer.start();
    }

    /**
     * An account bound to a new Weibo account, signed in with the login type; returns the Weibo
     * account's name.
     */
    private static String signedIn(int loginType) throws Exception {
        // Registers a new email account and binds a fresh Weibo account to it through the bind
        // screen's test helpers. bind returns the Weibo uid.
        LocalUser registered = Screens.account(Screens.email(), "secret1");
        String account = WeiboBindActivityTest.newAccount();
        String uid = WeiboBindActivityTest.bind(registered, account);
        // The login type selects which case the screen handles. The tests use 0 for an email
        // sign-in and 1 for a Weibo sign-in.
        registered.setLoginType(loginType);
        JimiApp app = (JimiApp) RuntimeEnvironment.getApplication();
        // The account is stored as the app's user first. The Weibo uid is then set on the app's
        // LocalUser, which the screen reads.
        app.updateUser(registered);
        app.getLocalUser().setWeiboId(uid);
        return account;
    }

    /** Taps the unbind button, then a button of the confirm dialog. */
    private static AlertDialog confirm(SnsWebActivity screen, int button) {
        screen.findViewById(R.id.unBindSina).performClick();
        Screens.idle();
        // The unbind button shows an AlertDialog. The latest one is taken and answered with the
        // given button.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        Screens.idle();
        return dialog;
    }

    @Test
    public void unbindsAfterTheConfirmDialogWhileCancellingLeavesItBound() throws Exception {
        String account = signedIn(0);
        LocalUser local = ((JimiApp) RuntimeEnvironment.getApplication()).getLocalUser();
        String uid = local.getWeiboId();
        SnsWebActivity screen = (SnsWebActivity) Screens.start(new Intent(
                RuntimeEnvironment.getApplication(), SnsWebActivity.class));

        // Cancelling the confirm dialog shows the email-account message.
        AlertDialog dialog = confirm(screen, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(screen.getString(R.string.sns_web_jimi_user_notify_message),
                shadowOf(dialog).getMessage().toString());
        // The always-true wait only lets pending work run, so a request wrongly sent on cancel
        // would have landed before the checks.
        Screens.waitUntil("a moment", () -> true);
        // The Weibo account still links to this account's node, and the local uid is unchanged.
        assertEquals(local.getNode(), WeiboBindActivityTest.linkedNode(account));
        assertEquals(uid, local.getWeiboId());
        assertFalse(screen.isFinishing());

        confirm(screen, DialogInterface.BUTTON_POSITIVE);
        Screens.waitUntil("the unbind", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // After confirming, the local Weibo id is the empty string.
        assertEquals("", local.getWeiboId());
        // a sign-in with that Weibo account now makes a new account
        assertNull(WeiboBindActivityTest.linkedNode(account));
    }

    @Test
    public void anAccountSignedInWithWeiboIsSwitchedAfterTheUnbind() throws Exception {
        String account = signedIn(1);
        SnsWebActivity screen = (SnsWebActivity) Screens.start(new Intent(
                RuntimeEnvironment.getApplication(), SnsWebActivity.class));

        AlertDialog dialog = confirm(screen, DialogInterface.BUTTON_POSITIVE);
        // A Weibo-signed-in account is warned with a different message.
        assertEquals(screen.getString(R.string.sns_web_notify_message),
                shadowOf(dialog).getMessage().toString());
        // Instead of simply finishing, confirming starts the main screen with the switch-account
        // action, so that account can no longer stay signed in. The link on the server is gone as
        // well.
        Intent main = Screens.waitFor("the switch", Screens::nextStarted);
        assertEquals(MainSegmentActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("action.jimi.switch.account", main.getAction());
        assertNull(WeiboBindActivityTest.linkedNode(account));
    }
}
