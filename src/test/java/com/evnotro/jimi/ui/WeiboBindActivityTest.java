package com.evnotro.jimi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.evnotro.jimi.JimiApp;
import com.evnotro.jimi.R;
import com.evnotro.jimi.Screens;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimia.JimiApi;
import com.evnotro.jimia.ServerUrls;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.jimia.models.SinaWeiboAuthoriseInfo;
import com.evnotro.jimia.models.Topic;
import com.evnotro.jimia.models.Weibo;
import com.evnotro.jimia.models.WeiboOAuth;
import com.evnotro.stubs.StubServer;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * WeiboBindActivity started by its Intent for each of its types, against the Sina Weibo stand-in
 * and the replacement server: the test plays the browser of Weibo's page, which Robolectric's
 * WebView does not load.
 */
@RunWith(RobolectricTestRunner.class)
public class WeiboBindActivityTest {

    private static int serial;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** A Weibo account name not used yet in this run. */
    public static String newAccount() {
        return "weibo" + System.nanoTime() + ++serial;
    }

    /** Signs in on Weibo's page; returns where Weibo sends the browser (the redirect with the code). */
    public static String signInAtWeibo(String authorizeUrl, String account) throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL(authorizeUrl + "&account=" + account
                + "&gender=f&picture=1").openConnection();
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        return page.getHeaderField("Location");
    }

    private static JimiApi api() {
        return JimiUtils.getJimiApi(RuntimeEnvironment.getApplication());
    }

    /**
     * Binds the app's account to the Weibo account (made at its first sign-in) through the app's
     * API client; returns the Weibo user's id. The tests ask the servers only over HTTP: a test
     * class of another graphics mode runs in a sandbox of its own, whose copy of the servers'
     * memory may not be the one that serves.
     */
    public static String bind(LocalUser user, String account) throws Exception {
        String redirect = signInAtWeibo(WeiboOAuth.getInstance().authorize("code",
                ServerUrls.getUrl(ServerUrls.WEIBO_BIND_CALLBACK)), account);
        return (String) api().bindWeibo(redirect, user.getNode()).getObject();
    }

    /** The node of the account that signs in with the Weibo account, or null for none. */
    public static String linkedNode(String account) throws Exception {
        return api().getAuthoriseInfo(signInAtWeibo(WeiboOAuth.getInstance().authorize("code"),
                account)).getJID();
    }

    /** Starts the screen, signs in on its Weibo page as the account, and lets it call the server. */
    private static WeiboBindActivity bind(Intent intent, String account) throws Exception {
        WeiboBindActivity screen = (WeiboBindActivity) Screens.start(intent.setClass(
                RuntimeEnvironment.getApplication(), WeiboBindActivity.class));
        WebView web = (WebView) screen.findViewById(R.id.weibo_authorize_webview);
        String redirect = signInAtWeibo(shadowOf(web).getLastLoadedUrl(), account);
        shadowOf(web).getWebViewClient().onPageStarted(web, redirect, null);
        Screens.waitUntil("the server's answer", () -> !screen.retainedState.isRunning());
        return screen;
    }

    @Test
    public void signInWithALinkedWeiboUserReachesLoadingAndWithANewOneCompletesTheInfo()
            throws Exception {
        String account = newAccount(), email = Screens.email();

        // a new Weibo user: the info goes on to the complete-info screen
        WeiboBindActivity screen = bind(new Intent().putExtra("type", 0), account);
        Intent complete = Screens.nextStarted();
        assertEquals(LoginWeiboCompleteInfoActivity.class.getName(),
                complete.getComponent().getClassName());
        SinaWeiboAuthoriseInfo info = (SinaWeiboAuthoriseInfo) complete
                .getSerializableExtra(WeiboAuthorizeAcitvity.SER_KEY);
        assertNull(info.getJID());
        assertTrue(screen.isFinishing());

        // the account made with that info is linked: its sign-in goes on to the loading screen
        info.setEmail(email);
        // the reply's JID is the bare node
        String node = api().weiboregister(info, null).getLocalUser().getJId();
        screen = bind(new Intent().putExtra("type", 0), account);
        Intent loading = Screens.nextStarted();
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
        assertEquals("action.jimi.login.by.node", loading.getAction());
        LocalUser user = ((JimiApp) RuntimeEnvironment.getApplication()).getLocalUser();
        assertEquals(node, user.getNode());
        assertEquals(email, user.getEmail());
        assertEquals(1, user.getLoginType());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bindingLinksTheAccountAndReturnsOkUnlessTheWeiboUserHasAnotherAccount()
            throws Exception {
        LocalUser registered = Screens.account(Screens.email(), "secret1");
        String account = newAccount();
        Intent intent = new Intent().putExtra("type", 1).putExtra("JID", registered.getJId());

        WeiboBindActivity screen = bind(intent, account);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(registered.getNode(), linkedNode(account));
        String uid = ((JimiApp) RuntimeEnvironment.getApplication()).getLocalUser().getWeiboId();
        assertEquals(account, ((Weibo) api().getWeiboPage(uid, false).getWeibos().get(0)).getUser()
                .getName());

        // the same Weibo user for another account: refused, and the screen stays
        LocalUser other = Screens.account(Screens.email(), "secret2");
        screen = bind(intent.putExtra("JID", other.getJId()), account);
        assertFalse(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals(registered.getNode(), linkedNode(account));
    }

    @Test
    public void publishingATopicPostsItOnWeiboAndReturnsToTheTopic() throws Exception {
        String founder = Screens.account(Screens.email(), "secret1").getJId();
        Topic topic = api().createTopic(founder, 39.9, 116.4, "Kites on the hill at noon",
                Screens.photo());

        WeiboBindActivity screen = bind(new Intent().putExtra("type", 2).putExtra("topic", topic),
                newAccount());
        Intent back = Screens.nextStarted();
        assertEquals(TopicChatActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(topic.getRoomId(), ((Topic) back.getParcelableExtra("topic")).getRoomId());
        assertTrue(screen.isFinishing());
        String uid = ((JimiApp) RuntimeEnvironment.getApplication()).getLocalUser().getWeiboId();
        Weibo post = (Weibo) api().getWeiboPage(uid, false).getWeibos().get(0);
        assertEquals("Kites on the hill at noon", post.getContent());
    }
}
