/*
 * Integration tests for JimiImService's login and its XMPP managers, run against the stub servers
 * started once per class. register makes a fresh account over the HTTP API. login stores the user,
 * binds the service and runs LoginAsyncTask on the resulting facade. other signs in a second,
 * plain Smack client, and await polls a condition while idling the main looper. The facade and the
 * extra clients are kept in fields so that the teardown after each test can disconnect them.
 */
package com.evnotro.jimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.evnotro.jimia.error.JimiaAuthenticateXmppException;
import com.evnotro.jimia.models.Event;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.jimia.models.Topic;
import com.evnotro.jimia.xmpp.LoginAsyncTask;
import com.evnotro.jimia.xmpp.XmppConnectionAdapter;
import com.evnotro.jimia.xmpp.aidl.IXmppFacade;
import com.evnotro.stubs.StubServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * JimiImService bound as the screens bind it (bindService, IXmppFacade.Stub.asInterface, the
 * login task), against the replacement servers started in-process; the other party is a plain
 * Smack client.
 */
@RunWith(RobolectricTestRunner.class)
public class JimiImServiceTest {

    /**
     * Shared by every instance. Together with nanoTime it keeps each registered e-mail address
     * distinct within the run.
     */
    private static int serial;

    /**
     * Public so that AutoLoginServiceTest can reuse the application through an instance of this
     * class.
     */
    public final JimiApp app = (JimiApp) RuntimeEnvironment.getApplication();

    /**
     * Set by the binding's onServiceConnected, and null until login has bound the service.
     */
    public IXmppFacade facade;

    /**
     * Each client that other signs in, kept so it can be disconnected after the test.
     */
    private final List<XMPPConnection> others = new ArrayList<XMPPConnection>();

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    @After
    public void disconnect() throws Exception {
        // A test that never logged in leaves the facade null.
        if (facade != null) {
            facade.disconnect();
        }
        for (XMPPConnection other : others) {
            other.disconnect();
        }
    }

    /** A new account, registered through the HTTP API as the register screen does it. */
    public LocalUser register(String nick) throws Exception {
        LocalUser user = new LocalUser();
        // Both nanoTime and the counter are used, so two calls that land in the same nanosecond
        // still differ.
        user.setEmail("xmpp" + System.nanoTime() + "." + ++serial + "@mail.example");
        user.setNickName(nick);
        user.setPassword("secret1");
        user.setGender("male");
        File portrait = File.createTempFile("portrait", ".jpg");
        portrait.deleteOnExit();
        // A 40×40 JPEG, left black, uploaded as the portrait.
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "jpg", portrait);
        LocalUser registered = app.getJimia().register(user, portrait);
        assertEquals(0, registered.getType());
        // The password is put back on the returned user because login and other both read it from
        // there.
        registered.setPassword("secret1");
        return registered;
    }

    /** Binds the service for the stored user and runs the login task, as LoadingActivity does. */
    public Event login(LocalUser user) throws Exception {
        app.updateUser(user);
        // The explicit component sends the bind to JimiImService, and the action names the login
        // start.
        Intent intent = new Intent("action.jimi.start.service.login")
                .setComponent(new ComponentName("com.evnotro.jimi", "com.evnotro.jimi.JimiImService"));
        app.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                facade = IXmppFacade.Stub.asInterface(binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // The binding is delivered on the main looper, so the facade is set only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(facade);
        // get waits up to 20 s for the task's Event. The tests below expect id 0 on success, and
        // id -1 with the exception in obj on failure.
        return (Event) new LoginAsyncTask().execute(facade).get(20, TimeUnit.SECONDS);
    }

    JimiImService service() {
        // The cast holds because the binding is in-process, so asInterface hands back the local
        // binder object itself.
        return ((JimiImService.JimiImBinder) facade).getService();
    }

    /** The other party: a plain Smack client signed in as the user. */
    public XMPPConnection other(LocalUser user) throws Exception {
        XMPPConnection connection = new XMPPConnection(new ConnectionConfiguration("xmpp.chat.example", 5222));
        connection.connect();
        // Signs in with the user's node and password under the resource "phone".
        connection.login(user.getNode(), user.getPassword(), "phone");
        others.add(connection);
        return connection;
    }

    /**
     * Lets the main looper run, and the clock of the delayed tasks go on, until the condition holds
     * (or fails after 15 s).
     */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // A 15 s wall-clock deadline. Each pass moves the looper's clock on by 100 ms and then
        // sleeps 50 ms so that background threads can progress.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    @Test
    public void logsInWithARegisteredAccount() throws Exception {
        LocalUser user = register("Ann");
        Event event = login(user);
        assertEquals(0, event.id);
        assertTrue(facade.createConnection().isAuthentificated());
        assertTrue(app.isConnected());
        // the managers come with the login
        assertNotNull(facade.getChatManager());
        assertNotNull(facade.getContactManager());
        assertNotNull(facade.getMUChatManager());
    }

    @Test
    public void aWrongPasswordFailsWithAnAuthenticationError() throws Exception {
        LocalUser user = register("Bea");
        user.setPassword("wrong1");
        Event event = login(user);
        assertEquals(-1, event.id);
        // On an authentication failure the Event carries a JimiaAuthenticateXmppException, and the
        // connection stays unauthenticated.
        assertTrue(event.obj instanceof JimiaAuthenticateXmppException);
        assertFalse(facade.createConnection().isAuthentificated());
    }

    @Test
    public void topicUnreadCountsReachTheBroadcast() throws Exception {
        LocalUser founder = register("Ida");
        LocalUser partner = register("Jo");
        File image = File.createTempFile("topic", ".jpg");
        image.deleteOnExit();
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", image);
        // The founder is given by full JID; the partner then writes into the room this topic
        // names.
        Topic topic = app.getJimia().createTopic(founder.getJidWithRes(), 22.3, 114.2, "tea?", image);
        // someone writes to the topic's room while its founder is away
        XMPPConnection other = other(partner);
        DiscussionHistory none = new DiscussionHistory();
        // With maxStanzas 0, the joining client asks the room for no history.
        none.setMaxStanzas(0);
        MultiUserChat muc = new MultiUserChat(other, topic.getRoomId());
        muc.join(partner.getNode(), null, none, 5000);
        muc.sendMessage("yes");
        muc.sendMessage("green tea");

        final List<Intent> reminds = new ArrayList<Intent>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reminds.add(intent);
            }
        }, new IntentFilter("action.jimi.receive.topic.unread.remind"));
        // The founder logs in only after the two messages were sent, and the test expects both to
        // count as unread.
        assertEquals(0, login(founder).id);
        // The service is only bound, so onStart is called by hand; the remind broadcast is awaited
        // after this start.
        service().onStart(new Intent(app, JimiImService.class), 1);
        await("the topic remind", () -> !reminds.isEmpty());
        // The two room messages give founder 2, partner 0 and a total of 2.
        assertEquals(2, reminds.get(0).getIntExtra("founder_unread", -1));
        assertEquals(0, reminds.get(0).getIntExtra("partner_unread", -1));
        assertEquals(2, reminds.get(0).getIntExtra("total_unread", -1));
        assertEquals(2, service().getMyTopicFounderUnread());
    }

    @Test
    public void anUnknownUsersInfoLeavesNoCollectorOnTheConnection() throws Exception {
        assertEquals(0, login(register("Kim")).id);
        // A lookup of an unknown JID returns no contact.
        assertNull(facade.getContactManager().getContactWithJidForce("nobody@xmpp.messenger.example"));
        // Reads by reflection Smack's private collectors list on the underlying Connection, to see
        // that the lookup left no packet collector behind.
        Field collectors = Connection.class.getDeclaredField("collectors");
        collectors.setAccessible(true);
        Object connection = ((XmppConnectionAdapter) facade.createConnection()).getAdaptee();
        // Polled rather than checked once, which gives the removal up to 15 s.
        await("no collector left", () -> {
            try {
                return ((Collection<?>) collectors.get(connection)).isEmpty();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }
}
