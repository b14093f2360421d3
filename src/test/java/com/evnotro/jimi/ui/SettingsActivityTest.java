/*
 * Tests the settings screen, reached from the main screen's menu after a fresh account signs in.
 * Each test edits one setting through the screen's dialogs or child screens. It then checks the
 * value in three places: on the server through HomeScreens.API, in the shown text, and in the
 * LocalUser the app holds. openSettings must run first in every test: it sets main, settings and
 * user, which the other helpers read. Two tests go further than the stored value. One logs in with
 * the new password over a separate XMPP connection. The other drives the IM service's
 * notifications under each alert choice.
 */
package com.evnotro.jimi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.evnotro.jimi.ActivityGroupFix;
import com.evnotro.jimi.JimiImService;
import com.evnotro.jimi.R;
import com.evnotro.jimi.Screens;
import com.evnotro.jimi.preferences.Preferences;
import com.evnotro.jimi.ui.widget.AsyncImageView;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.jimia.models.Message;

import java.time.Duration;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings, opened from the main screen's menu after sign-in against the replacement
 * servers: each edit is saved on the server and shown.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Rule
    public final ActivityGroupFix activityGroupFix = new ActivityGroupFix();

    /**
     * The main screen whose menu opened the settings; the account-switch test uses its menu again.
     */
    private MainSegmentActivity main;

    private SettingsActivity settings;

    /**
     * The app's own LocalUser object, read once after opening. Later assertions show edits update
     * this same object in place.
     */
    private LocalUser user;

    /** Signs a new account in, then opens the settings from the main menu. */
    private void openSettings() throws Exception {
        main = HomeScreens.signIn("Sam", 39.904, 116.407);
        assertTrue(shadowOf(main).clickMenuItem(R.id.menuSetting));
        settings = (SettingsActivity) Screens.follow();
        // The settings screen's contactManager is null until the IM service is bound. Later steps
        // that use the service would fail on a screen that has only just been created.
        Screens.waitUntil("the IM service", () -> settings.contactManager != null);
        user = JimiUtils.getLocalUser(settings);
    }

    /** The account as the server has it. */
    private LocalUser onServer() {
        // Fetches the account fresh from the server each call, so a check sees what the server
        // stored, not what the screen shows.
        return HomeScreens.API.getLocalUserInfo(user.getEmail(), "test");
    }

    private String text(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    /** Opens the row's dialog, types the text and presses OK. */
    private void edit(int row, String text) {
        // Clicking a row opens its edit dialog. That dialog's custom view is the EditText filled
        // on the next line.
        HomeScreens.click(settings.findViewById(row));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The OK button runs synchronously, but any work it posts to the main looper only runs on
        // this idle. Any resulting toast or save follows from here.
        Screens.idle();
    }

    private void waitForToast(int id) {
        String expected = settings.getString(id);
        // Saves go to the server asynchronously, so a success toast is polled for rather than read
        // at once.
        Screens.waitUntil(expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aNewNickIsSavedAndShownAndAnEmptyOneGivesItsMessage() throws Exception {
        openSettings();
        assertEquals("Sam", text(R.id.setting_user_nick_value));

        // Three spaces count as an empty nick. The server still has "Sam" afterwards, so nothing
        // was sent.
        edit(R.id.setting_user_nick_row, "   ");
        assertEquals(settings.getString(R.string.ui_settings_nick_dialog_empty),
                ShadowToast.getTextOfLatestToast());
        assertEquals("Sam", onServer().getNickName());

        edit(R.id.setting_user_nick_row, "Samuel");
        waitForToast(R.string.edit_nick_succeed);
        assertEquals("Samuel", onServer().getNickName());
        assertEquals("Samuel", text(R.id.setting_user_nick_value));
        // The in-memory user was updated too, not only the server and the label.
        assertEquals("Samuel", user.getNickName());
    }

    @Test
    public void aNewSignatureFromTheSignatureScreenIsSavedAndShown() throws Exception {
        openSettings();
        HomeScreens.click(settings.findViewById(R.id.setting_user_sign_row));
        ShadowActivity screen = shadowOf(settings);
        // The settings screen starts the signature screen for a result. Robolectric does not run
        // it, so it is built by hand from the captured intent. Screens.nextStarted takes the same
        // start off Screens' queue, so later follow calls don't pick it up.
        ShadowActivity.IntentForResult request = screen.getNextStartedActivityForResult();
        Screens.nextStarted();
        Activity signature = Robolectric.buildActivity(SignatureActivity.class, request.intent)
                .setup().get();

        ((EditText) signature.findViewById(R.id.signature_input_edit)).setText("Out for tea ");
        // Twelve characters are typed, trailing space included, and the counter reads 16.
        assertEquals("16", ((TextView) signature.findViewById(R.id.signature_count_text))
                .getText().toString());
        HomeScreens.click(signature.findViewById(R.id.signature_save_button));
        assertTrue(signature.isFinishing());
        // Hands the signature screen's result code and data back to settings, as the system would
        // once it finishes.
        screen.receiveResult(request.intent, shadowOf(signature).getResultCode(),
                shadowOf(signature).getResultIntent());

        waitForToast(R.string.edit_signature_succeed);
        // The server and the label hold the text without its trailing space, so the value is
        // trimmed on its way to the server.
        assertEquals("Out for tea", onServer().getSignature());
        assertEquals("Out for tea", text(R.id.setting_sign_value));
    }

    @Test
    public void aNewPasswordIsSavedOnTheServerAndATooShortOneGivesItsMessage() throws Exception {
        openSettings();

        // "abc" is rejected on the device with the length message before any save.
        edit(R.id.setting_user_password_row, "abc");
        assertEquals(settings.getString(R.string.register_msg_length_password),
                ShadowToast.getTextOfLatestToast());

        edit(R.id.setting_user_password_row, "newpass1");
        waitForToast(R.string.edit_password_succeed);
        assertEquals("newpass1", user.getPassword());
        // A separate XMPP login with the new password proves the chat server took the change, not
        // just the app's stored copy.
        XMPPConnection other = new XMPPConnection(new ConnectionConfiguration("xmpp.chat.example", 5222));
        other.connect();
        other.login(user.getNode(), "newpass1", "test");
        assertTrue(other.isAuthenticated());
        other.disconnect();
    }

    @Test
    public void aNewPortraitIsUploadedAndShown() throws Exception {
        openSettings();
        String before = onServer().getPortrait();

        Screens.pickPortrait(settings, settings.findViewById(R.id.setting_user_portrait_row));
        waitForToast(R.string.portrait_upload_succeed);
        String after = onServer().getPortrait();
        // A new portrait URL must appear on the server, and the user object must carry that same
        // URL.
        assertFalse(after.equals(before));
        assertEquals(after, user.getPortrait());
        AsyncImageView portrait = (AsyncImageView) settings.findViewById(R.id.setting_user_portrait);
        assertNotNull(portrait.getDrawable());
        // The shown portrait comes through the image cache, keyed by the user's portrait URL.
        assertNotNull(JimiUtils.getImageCache(settings, true).get(user.getPortraitUrl()));
    }

    @Test
    public void theMessageAlertChosenIsTheOneTheServiceUses() throws Exception {
        openSettings();
        // The bound facade is the in-process binder, so the running service can be called directly
        // to raise a notification.
        JimiImService service = ((JimiImService.JimiImBinder) settings.xmppFacade).getService();
        ShadowNotificationManager notifications = shadowOf(
                (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE));
        Message message = new Message("friend@xmpp.messenger.example", Message.MSG_TYPE_CHAT);
        message.setBody("hi");
        // The stored values follow the order of the dialog's items, so index 0 is "all messages"
        // and index 2 is "only in the background".
        String[] types = settings.getResources().getStringArray(R.array.notify_type_values);

        // "only in the background": a message that comes while the app is in front gives no alert
        HomeScreens.click(settings.findViewById(R.id.setting_notify_row));
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        Screens.idle();
        assertEquals(types[2], text(R.id.setting_notify_type_value));
        service.sendNotification("friend@xmpp.messenger.example", message, false);
        // Runs a second of looper time, then gives background threads half a second of real time
        // before idling again. This way an alert that was merely late would have appeared before
        // the test asserts there is none.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(500);
        Screens.idle();
        assertEquals(0, notifications.size());

        // "all messages": the same message alerts
        HomeScreens.click(settings.findViewById(R.id.setting_notify_row));
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Screens.idle();
        assertEquals(types[0], text(R.id.setting_notify_type_value));
        service.sendNotification("friend@xmpp.messenger.example", message, false);
        // With "all messages" chosen, the same call now posts a notification, so the choice
        // reaches the service.
        Screens.waitUntil("the alert", () -> notifications.size() > 0);
    }

    @Test
    public void switchingTheAccountSignsOutToTheLoginChooserAndTheNextSignInIsTheOtherAccount()
            throws Exception {
        openSettings();
        // the nearby tab binds the IM service too
        HomeScreens.tap(main, 1);
        HomeScreens.tap(main, 0);

        assertTrue(shadowOf(main).clickMenuItem(R.id.menuSwitchAccount));
        Screens.idle();
        // The account switch finishes both screens and stops the IM service.
        assertTrue(settings.isFinishing());
        assertTrue(main.isFinishing());
        assertEquals(JimiImService.class.getName(), shadowOf(settings.getApplication())
                .getNextStoppedService().getComponent().getClassName());
        // Auto-login is turned off, so the next start lands on the login chooser instead of
        // signing the old account back in.
        assertFalse(Preferences.isAutoLogin(settings));
        // as the system does: the finished screens end and unbind the IM service
        Screens.endFinished();
        // The next screen started after the finished ones end is the login chooser.
        Activity chooser = Screens.follow();
        assertEquals(LoginChooseActivity.class, chooser.getClass());

        LocalUser other = HomeScreens.person("Bo", 39.904, 116.407);
        chooser.findViewById(R.id.id_layk_loginemail_button).performClick();
        // Signs in as the second account through the email login screen, using the helper from the
        // login screen's test.
        LoginActivityTest.type(Screens.followTo(LoginActivity.class), other.getEmail(), "secret1");
        MainSegmentActivity second = Screens.followTo(MainSegmentActivity.class);
        assertEquals(other.getJId(), JimiUtils.getLocalUser(second).getJId());
        // A message from the first account to Bo arrives as one unread in the new main screen. The
        // restarted service is therefore connected as Bo.
        XMPPConnection sender = ChatScreens.connect(user);
        ChatScreens.send(sender, other.getJId(), "to Bo");
        Screens.waitUntil("the message to Bo",
                () -> ChatScreens.unread(second, other.getJId(), user.getJId()) == 1);
        sender.disconnect();
    }
}
