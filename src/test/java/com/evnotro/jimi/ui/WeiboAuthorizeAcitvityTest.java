/*
 * Tests Weibo sign-in from the launcher. signIn() opens LoginChooseActivity, presses its Weibo
 * button, and takes the URL that the WeiboAuthorizeAcitvity WebView last loaded. It requests that
 * URL over HTTP from StubServer as the named account and hands the redirect's Location to the
 * WebView client's onPageStarted, as if the page had navigated there. One test first links the
 * account to an email through JimiApi, so sign-in goes straight to MainSegmentActivity. The other
 * leaves it unlinked and fills in LoginWeiboCompleteInfoActivity, and both end by checking the
 * email, login type 1 and the XMPP connection.
 */
package com.evnotro.jimi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;

import com.evnotro.jimi.ActivityGroupFix;
import com.evnotro.jimi.JimiApp;
import com.evnotro.jimi.R;
import com.evnotro.jimi.Screens;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimia.JimiApi;
import com.evnotro.jimia.models.SinaWeiboAuthoriseInfo;
import com.evnotro.jimia.models.WeiboOAuth;
import com.evnotro.stubs.StubServer;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Weibo sign-in, from the launcher's chooser, through the Sina Weibo stand-in: the test plays the
 * browser of the sign-in page, which Robolectric's WebView does not load.
 */
@RunWith(RobolectricTestRunner.class)
public class WeiboAuthorizeAcitvityTest {

    @Rule
    public final ActivityGroupFix activityGroupFix = new ActivityGroupFix();

    /**
     * Appended, together with System.nanoTime, to account names so each test signs in with an
     * account not used before in this run.
     */
    private static int serial;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the whole class, before the first test.
        StubServer.start();
    }

    /** Signs in on Weibo's page; returns where Weibo sends the browser (the app's callback). */
    private static String signInAtWeibo(String authorizeUrl, String account, boolean picture)
            throws Exception {
        // The account, a gender and whether the user has a picture (1 or 0) are passed as extra
        // query parameters on the authorize URL.
        HttpURLConnection page = (HttpURLConnection) new URL(authorizeUrl + "&account=" + account
                + "&gender=m&picture=" + (picture ? 1 : 0)).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read here.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        return page.getHeaderField("Location");
    }

    /** The launcher, its chooser, the Weibo page signed in as the account, then the callback. */
    private static void signIn(String account, boolean picture) throws Exception {
        // A GPS fix is set before the launcher starts.
        Screens.gpsFix(Screens.BEIJING[0], Screens.BEIJING[1]);
        Screens.start(Screens.launcherIntent());
        Activity chooser = Screens.followTo(LoginChooseActivity.class);
        chooser.findViewById(R.id.id_layk_loginid_button).performClick();
        WeiboAuthorizeAcitvity screen = Screens.followTo(WeiboAuthorizeAcitvity.class);
        WebView web = (WebView) screen.findViewById(R.id.weibo_authorize_webview);
        // The authorize URL is the one the screen itself loaded, so its parameters are the app's
        // own.
        String callback = signInAtWeibo(shadowOf(web).getLastLoadedUrl(), account, picture);
        // The callback is fed to the client as a page start, the point where the screen picks up
        // the redirect; the favicon argument is null.
        shadowOf(web).getWebViewClient().onPageStarted(web, callback, null);
    }

    private static void assertSignedIn(MainSegmentActivity main, String email) {
        JimiApp app = JimiUtils.getJimiApplication(main);
        assertEquals(email, app.getLocalUser().getEmail());
        // Login type 1 is the value the test expects after a Weibo sign-in.
        assertEquals(1, app.getLocalUser().getLoginType());
        // Connecting is asynchronous, so the test waits for the session after the account checks.
        Screens.waitUntil("the XMPP session", app::isConnected);
    }

    @Test
    public void aLinkedUserReachesTheMainScreen() throws Exception {
        String account = "linked" + System.nanoTime() + ++serial, email = Screens.email();
        // the account was linked at an earlier sign-in
        JimiApi api = JimiUtils.getJimiApi(RuntimeEnvironment.getApplication());
        // The authorize URL built with "code" is followed as the account, and the callback is
        // turned into authorisation info; registering that info with an email links the account
        // before the screen is used.
        SinaWeiboAuthoriseInfo info = api.getAuthoriseInfo(signInAtWeibo(
                WeiboOAuth.getInstance().authorize("code"), account, true));
        info.setEmail(email);
        api.weiboregister(info, null);

        signIn(account, true);
        assertSignedIn(Screens.followTo(MainSegmentActivity.class), email);
    }

    @Test
    public void aNewUserCompletesTheInfoAndReachesTheMainScreen() throws Exception {
        String email = Screens.email();
        // picture false makes the account one with no picture on Weibo, which leads to the
        // portrait step below.
        signIn("new" + System.nanoTime() + ++serial, false);

        LoginWeiboCompleteInfoActivity complete = Screens.followTo(LoginWeiboCompleteInfoActivity.class);
        // Weibo has no picture of this user: the screen asks for a portrait
        Screens.pickPortrait(complete, complete.findViewById(R.id.id_weibologin_help));
        ((EditText) complete.findViewById(R.id.login_accoun)).setText(email);
        complete.findViewById(R.id.login_button_login).performClick();

        MainSegmentActivity main = Screens.followTo(MainSegmentActivity.class);
        // The complete-info screen closes once the main screen is reached.
        assertTrue(complete.isFinishing());
        assertSignedIn(main, email);
    }
}
