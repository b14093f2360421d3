/*
 * Exercises the JimiApi client over HTTP against StubServer, which is started once per class. It
 * covers registration, profile lookup and edits, the all-in-one sign-in request, portrait upload,
 * nearby people, topics and Weibo sign-in. Each test registers its own accounts with addresses
 * from email(), so tests share one server without clashing, and each places people and topics at
 * coordinates or in cities no other test uses. Some assertions read or change the server's state
 * directly through StubServer's accessors. One test sets the server's latest version and restores
 * it in a finally block.
 */
package com.evnotro.jimia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evnotro.jimia.error.JimiaException;
import com.evnotro.jimia.models.AllInOneResult;
import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.jimia.models.LocalUser.EditType;
import com.evnotro.jimia.models.Response;
import com.evnotro.jimia.models.SinaWeiboAuthoriseInfo;
import com.evnotro.jimia.models.Topic;
import com.evnotro.jimia.models.TopicList;
import com.evnotro.jimia.models.WeiboLocalUser;
import com.evnotro.stubs.StubServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each call of JimiApi, made through JimiApi.createHttpApi as JimiApp makes it, against the
 * replacement server started in-process.
 */
@RunWith(RobolectricTestRunner.class)
public class JimiApiTest {

    /**
     * Client version sent with every all-in-one request: with the server's latestVersion at 1.0 no
     * update is reported, and at 1.1 one is.
     */
    private static final String VERSION = "jimi-1.0-default";
    /**
     * Counter appended after the nanoTime in email(), so two addresses made in the same nanosecond
     * still differ.
     */
    private static int serial;

    /**
     * A new client for each test instance, aimed at ServerUrls.BASE_URL, where the stub server
     * answers.
     */
    private final JimiApi api = new JimiApi(JimiApi.createHttpApi(ServerUrls.BASE_URL));

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** A unique e-mail address for this run. */
    private static String email() {
        return "user" + System.nanoTime() + "." + ++serial + "@mail.example";
    }

    private static File jpeg(int width, int height) throws Exception {
        File file = File.createTempFile("image", ".jpg");
        file.deleteOnExit();
        // A blank RGB image of the given size, written as JPEG; only the dimensions and the fact
        // that it decodes matter.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    private LocalUser register(String email, String nick) throws Exception {
        LocalUser user = new LocalUser();
        user.setEmail(email);
        user.setNickName(nick);
        user.setPassword("secret1");
        user.setGender("female");
        // Every account gets the same password, secret1, which the tests check through
        // StubServer.accounts().
        return api.register(user, jpeg(300, 200));
    }

    /** Signs the user in at a position (the all-in-one request records where the user is). */
    private AllInOneResult at(String email, double lat, double lng) {
        // The e-mail may be empty, as for a device with no one signed in; the result then has no
        // local user.
        return api.allInOneRequest(VERSION, "product", "model", lat, lng, email, "imei");
    }

    @Test
    public void registersOnceAndFindsTheProfileByEmail() throws Exception {
        String email = email();
        // The non-ASCII character in the nickname checks that it comes back unchanged from the
        // lookup below.
        LocalUser user = register(email, "Ann Lee \u5409");
        // Type 0 marks success; failures come back as type -1 with a result code, such as 311 for
        // an address already registered and 304 for an unknown one.
        assertEquals(0, user.getType());
        assertNotNull(user.getNode());
        assertTrue(StubServer.accounts().check(user.getNode(), "secret1"));

        LocalUser again = register(email, "Other");
        assertEquals(-1, again.getType());
        assertEquals(311, again.getResult());

        LocalUser found = api.getLocalUserInfo(email, "imei");
        assertEquals(0, found.getType());
        assertEquals(user.getJId(), found.getJId());
        assertEquals("Ann Lee \u5409", found.getNickName());
        assertEquals("female", found.getGender());

        LocalUser unknown = api.getLocalUserInfo(email(), "imei");
        assertEquals(-1, unknown.getType());
        assertEquals(304, unknown.getResult());
    }

    @Test
    public void allInOneGivesCityStateUserAndUpdate() throws Exception {
        String email = email();
        LocalUser user = register(email, "Bo");

        AllInOneResult open = at(email, 39.91, 116.40);
        assertEquals(0, open.getType());
        assertTrue(open.isCityOpened());
        assertEquals("Beijing", open.getCity());
        assertFalse(open.isUpdateNeeded());
        assertEquals(user.getJId(), open.getLocalUser().getJId());
        assertEquals("Bo", open.getLocalUser().getNickName());

        // Chengdu's coordinates give a city that is not open; the result still names it and lists
        // the open cities, Beijing among them.
        AllInOneResult closed = at("", 30.60, 104.00);
        assertFalse(closed.isCityOpened());
        assertEquals("Chengdu", closed.getCity());
        assertTrue(closed.getCityList().contains("Beijing"));
        assertNull(closed.getLocalUser());

        // A fresh address that was never registered gives 304, the same code as an unknown profile
        // lookup.
        assertEquals(304, at(email(), 39.91, 116.40).getResult());

        // This is server state shared with the other tests, so it is restored in finally even if
        // the assertion fails.
        StubServer.api().latestVersion = "1.1";
        try {
            assertTrue(at("", 39.91, 116.40).isUpdateNeeded());
        } finally {
            StubServer.api().latestVersion = "1.0";
        }
    }

    @Test
    public void editsNickSignatureAndPassword() throws Exception {
        String email = email();
        LocalUser user = register(email, "Cy");
        String jid = user.getJidWithRes();

        assertEquals(0, api.updateUserInfo(EditType.NICK, "Cyan", jid).getType());
        // The value with an ampersand must come back whole in the lookup below.
        assertEquals(0, api.updateUserInfo(EditType.SIGNATURE, "out & about", jid).getType());
        assertEquals(0, api.updateUserInfo(EditType.PASSWORD, "newpass1", jid).getType());
        LocalUser found = api.getLocalUserInfo(email, "imei");
        assertEquals("Cyan", found.getNickName());
        assertEquals("out & about", found.getSignature());
        assertTrue(StubServer.accounts().check(user.getNode(), "newpass1"));

        // "123" is refused with 307 where "newpass1" was accepted; an empty nick gives 306 and an
        // unknown jid gives 304.
        Response tooShort = api.updateUserInfo(EditType.PASSWORD, "123", jid);
        assertEquals(-1, tooShort.getType());
        assertEquals(307, tooShort.getResult());
        assertEquals(306, api.updateUserInfo(EditType.NICK, "", jid).getResult());
        assertEquals(304, api.updateUserInfo(EditType.NICK, "X", "nobody@x/android").getResult());
    }

    @Test
    public void uploadsAPortraitServedBackByItsUrl() throws Exception {
        LocalUser user = register(email(), "Di");
        String portrait = api.updatePortrait(user.getJidWithRes(), jpeg(480, 320));
        assertNotNull(portrait);

        user.setPortrait(portrait);
        // LocalUser turns the stored portrait value into a URL, and the server must answer it with
        // 200.
        HttpURLConnection conn = (HttpURLConnection) new URL(user.getPortraitUrl()).openConnection();
        assertEquals(200, conn.getResponseCode());

        // An empty temp file with a .jpg name is not an image, so updatePortrait returns null for
        // it.
        File notAnImage = File.createTempFile("text", ".jpg");
        notAnImage.deleteOnExit();
        assertNull(api.updatePortrait(user.getJidWithRes(), notAnImage));
    }

    @Test
    public void findsNearbyPeopleNearestFirstByPage() throws Exception {
        // Far from where the other tests put people: 0.01 degree of latitude is about 1.1 km.
        String[] jids = new String[3];
        for (int i = 0; i < 3; i++) {
            String email = email();
            jids[i] = register(email, "Near" + i).getJId();
            // Person i stands at latitude -45 + 0.01 * i, so distance from (-45.00, -140.00) grows
            // with i and nearest-first order is jids[0], jids[1], jids[2].
            at(email, -45.00 + 0.01 * i, -140.00);
        }

        // With the last arguments 0 and 2 the page holds the two nearest; with 2 and 3 it starts
        // at the third.
        List<Contact> first = api.discoverNearbyContacts(-45.00, -140.00, 0, 2).getContacts();
        assertEquals(2, first.size());
        assertEquals(jids[0], first.get(0).getJId());
        assertEquals(jids[1], first.get(1).getJId());
        List<Contact> second = api.discoverNearbyContacts(-45.00, -140.00, 2, 3).getContacts();
        assertEquals(jids[2], second.get(0).getJId());
    }

    @Test
    public void createsTopicsAndListsThem() throws Exception {
        String founderEmail = email(), partnerEmail = email();
        LocalUser founder = register(founderEmail, "Ed");
        LocalUser partner = register(partnerEmail, "Fay");
        // Around Xi'an, a city no other test uses.
        Topic older = api.createTopic(founder.getJidWithRes(), 34.30, 108.90, "first", jpeg(800, 600));
        Topic newer = api.createTopic(founder.getJidWithRes(), 34.40, 108.90, "second", jpeg(80, 60));
        assertTrue(older.getRoomId().endsWith("@rooms.xmpp.chat.example"));
        assertEquals(founder.getJId(), newer.getCreatorJid());
        // The partner is added straight into the stub's topic record, so the P list further down
        // has a topic to return.
        StubServer.topics().get(older.getRoomId()).partners.add(partner.getNode());

        // From latitude 34.41, the newer topic at 34.40 is nearer than the older one at 34.30, so
        // it comes first.
        TopicList nearby = api.getTopicList("nearby", "", 0, 34.41, 108.90);
        assertEquals(newer.getRoomId(), topic(nearby, 0).getRoomId());
        assertEquals(older.getRoomId(), topic(nearby, 1).getRoomId());
        TopicList recent = api.getTopicList("recent", "Xi'an", 0, 0, 0);
        assertEquals(newer.getRoomId(), topic(recent, 0).getRoomId());
        assertEquals("second", topic(recent, 0).getIntro());
        // The hot list puts the older topic first and reports no further page.
        TopicList hot = api.getTopicList("hot", "Xi'an", 0, 0, 0);
        assertEquals(older.getRoomId(), topic(hot, 0).getRoomId());
        assertFalse(hot.hasMore());

        // The three-argument lists name no user; the founder is looked up here and the partner
        // before the second P list, and the P result changes between the two.
        api.getLocalUserInfo(founderEmail, "imei");
        TopicList founded = api.getTopicList("Xi'an", "F", 0);
        assertEquals(2, founded.getCount());
        assertEquals(newer.getRoomId(), topic(founded, 0).getRoomId());
        assertEquals(0, topic(founded, 0).getUnread());
        assertEquals(0, api.getTopicList("Xi'an", "P", 0).getCount());
        api.getLocalUserInfo(partnerEmail, "imei");
        assertEquals(older.getRoomId(), topic(api.getTopicList("Xi'an", "P", 0), 0).getRoomId());
    }

    /** A refused request (400) gives its connection back: the client's pool holds two. */
    @Test(timeout = 30000)
    public void aListOfAnUnknownTypeIsRefusedEachTime() {
        // Three calls are made against a pool of two connections: if a refused request kept its
        // connection, the third call would wait until the 30 s timeout.
        for (int i = 0; i < 3; i++) {
            try {
                api.getTopicList("oldest", "Xi'an", 0, 0, 0);
                fail();
            } catch (Exception e) {
                // The cast only holds if the client throws JimiaException; any other exception
                // type fails the test with a ClassCastException.
                assertEquals(400, ((JimiaException) e).getErrorCode());
            }
        }
    }

    private static Topic topic(TopicList list, int index) {
        // Entries of the topic list are cast to Topic before use.
        return (Topic) list.getTopicList().get(index);
    }

    @Test
    public void signsInWithWeiboRegistersAndSignsInAgain() throws Exception {
        String account = "weibo" + System.nanoTime();
        // An account with no linked jid gets a null JID, and the server asks for an e-mail and a
        // photo before registering it.
        SinaWeiboAuthoriseInfo info = api.getAuthoriseInfo(redirect(account));
        assertNull(info.getJID());
        assertTrue(info.getNeed_email());
        assertTrue(info.getNeed_photo());

        info.setEmail(email());
        WeiboLocalUser registered = api.weiboregister(info, jpeg(100, 100));
        LocalUser user = registered.getLocalUser();
        // The token is the access token from the authorise step, and the nickname is the Weibo
        // account name.
        assertEquals(info.getAccess_token(), registered.getToken());
        assertEquals(account, user.getNickName());
        assertEquals(info.getEmail(), user.getEmail());

        // The same account signed in again now resolves to the jid registered above.
        SinaWeiboAuthoriseInfo linked = api.getAuthoriseInfo(redirect(account));
        assertEquals(user.getJId(), linked.getJID());
        assertEquals(account, linked.getNickname());
    }

    /** Signs the account in on Weibo's authorize page; returns the redirect with the code. */
    private static String redirect(String account) throws Exception {
        // The callback URL is URL-encoded because it travels as a query parameter of the authorize
        // URL.
        HttpURLConnection conn = (HttpURLConnection) new URL(ServerUrls.WEIBO_AUTHORIZE_URL
                + "?client_id=jimi&response_type=code&account=" + account + "&redirect_uri="
                + URLEncoder.encode(ServerUrls.getUrl(ServerUrls.WEIBO_LOGIN_CALLBACK), "UTF-8"))
                .openConnection();
        // Redirects are not followed, so the 302 and its Location header, which carries the code
        // for the callback, can be read directly.
        conn.setInstanceFollowRedirects(false);
        assertEquals(302, conn.getResponseCode());
        return conn.getHeaderField("Location");
    }
}
