package com.evnotro.jimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.IBinder;
import android.os.Looper;

import com.evnotro.jimi.provider.DBTables;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimia.error.JimiaAuthenticateXmppException;
import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.models.Event;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.jimia.models.Message;
import com.evnotro.jimia.models.Topic;
import com.evnotro.jimia.xmpp.LoginAsyncTask;
import com.evnotro.jimia.xmpp.aidl.IMUCMessageListener;
import com.evnotro.jimia.xmpp.aidl.IMUChat;
import com.evnotro.jimia.xmpp.aidl.IMUChatManagerListener;
import com.evnotro.jimia.xmpp.aidl.IXmppFacade;
import com.evnotro.stubs.StubServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PrivacyListManager;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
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

    private static int serial;

    public final JimiApp app = (JimiApp) RuntimeEnvironment.getApplication();

    public IXmppFacade facade;

    private final List<XMPPConnection> others = new ArrayList<XMPPConnection>();

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    @After
    public void disconnect() throws Exception {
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
        user.setEmail("xmpp" + System.nanoTime() + "." + ++serial + "@mail.example");
        user.setNickName(nick);
        user.setPassword("secret1");
        user.setGender("male");
        File portrait = File.createTempFile("portrait", ".jpg");
        portrait.deleteOnExit();
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "jpg", portrait);
        LocalUser registered = app.getJimia().register(user, portrait);
        assertEquals(0, registered.getType());
        registered.setPassword("secret1");
        return registered;
    }

    /** Binds the service for the stored user and runs the login task, as LoadingActivity does. */
    public Event login(LocalUser user) throws Exception {
        app.updateUser(user);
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
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(facade);
        return (Event) new LoginAsyncTask().execute(facade).get(20, TimeUnit.SECONDS);
    }

    JimiImService service() {
        return ((JimiImService.JimiImBinder) facade).getService();
    }

    /** The other party: a plain Smack client signed in as the user. */
    public XMPPConnection other(LocalUser user) throws Exception {
        XMPPConnection connection = new XMPPConnection(new ConnectionConfiguration("xmpp.chat.example", 5222));
        connection.connect();
        connection.login(user.getNode(), user.getPassword(), "phone");
        others.add(connection);
        return connection;
    }

    /**
     * Lets the main looper run, and the clock of the delayed tasks go on, until the condition holds
     * (or fails after 15 s).
     */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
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
        assertTrue(event.obj instanceof JimiaAuthenticateXmppException);
        assertFalse(facade.createConnection().isAuthentificated());
    }

    @Test
    public void chatsWithAnotherAccount() throws Exception {
        LocalUser me = register("Cid");
        LocalUser friend = register("Dot");
        assertEquals(0, login(me).id);
        XMPPConnection other = other(friend);
        PacketCollector inbox = other.createPacketCollector(new MessageTypeFilter(
                org.jivesoftware.smack.packet.Message.Type.chat));

        // the app goes to the background, then a message comes in
        app.sendBroadcast(new Intent("action.jimi.half.exit"));
        shadowOf(Looper.getMainLooper()).idle();
        Chat chat = other.getChatManager().createChat(me.getJId(), null);
        chat.sendMessage("hello from Dot");

        await("the stored message", () -> count(DBTables.Message.CONTENT_URI, DBTables.Message.BODY
                + "='hello from Dot' AND " + DBTables.Message.ACTION + "=11") == 1);
        await("the unread count", () -> JimiUtils.getChatService(app).getTotalUnread() == 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await("the notification", () -> shadowOf(notifications).getNotification(JimiImService.PRIVATE_NOTIFY_ID) != null);
        Notification notification = shadowOf(notifications).getNotification(JimiImService.PRIVATE_NOTIFY_ID);
        assertEquals("Dot:hello from Dot", shadowOf(notification).getContentText().toString());
        assertEquals(app.getString(R.string.notification_private_message_title, 1),
                shadowOf(notification).getContentTitle().toString());

        // and the answer reaches the other account
        Message answer = new Message(friend.getJidWithRes(), Message.MSG_TYPE_CHAT);
        answer.setBody("hi Dot");
        facade.getChatManager().createChat(new Contact(friend.getJId()), null).sendMessage(answer);
        org.jivesoftware.smack.packet.Message received =
                (org.jivesoftware.smack.packet.Message) inbox.nextResult(10000);
        assertEquals("hi Dot", received.getBody());
        assertEquals(me.getJId(), org.jivesoftware.smack.util.StringUtils.parseBareAddress(received.getFrom()));
    }

    int count(android.net.Uri uri, String where) {
        Cursor c = app.getContentResolver().query(uri, new String[] {DBTables.Message._ID}, where,
                null, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    @Test
    public void joinsTheNearbyRoomAndReadsItsHistory() throws Exception {
        LocalUser me = register("Eve");
        LocalUser neighbour = register("Fin");
        assertEquals(0, login(me).id);
        final List<IMUChat> created = new ArrayList<IMUChat>();
        final List<Message> messages = new ArrayList<Message>();
        facade.getMUChatManager().addMUChatCreationListener(new IMUChatManagerListener.Stub() {
            @Override
            public void multiChatCreated(IMUChat chat) {
                created.add(chat);
            }
        });

        // the main screen starts the service without an action: it sends the position
        Screens.gpsFix(45.551, -73.552);
        service().onStart(new Intent(app, JimiImService.class), 1);
        await("the nearby room", () -> !created.isEmpty());
        IMUChat room = created.get(0);
        assertTrue(room.isNearbyRoom());
        assertTrue(service().isInNearbyChatRoom());
        assertEquals(room, facade.getMUChatManager().getNearbyChat());
        room.addMessageListener(new IMUCMessageListener.Stub() {
            @Override
            public void processMessage(IMUChat chat, Message message) {
                synchronized (messages) {
                    messages.add(message);
                }
            }
        });

        // a neighbour at the same place gets the same room and writes to it
        XMPPConnection other = other(neighbour);
        DiscussionHistory none = new DiscussionHistory();
        none.setMaxStanzas(0);
        MultiUserChat muc = new MultiUserChat(other, room.getRoomId());
        muc.join(neighbour.getNode(), null, none, 5000);
        for (int i = 1; i <= 22; i++) {
            muc.sendMessage("message " + i);
        }
        await("the neighbour's messages", () -> messages.size() == 22);
        Message first = byBody(messages, "message 1");
        assertEquals(neighbour.getJId(), first.getJId());
        assertEquals(11, first.getAction());
        // the user's own message comes back marked as sent
        room.sendMessage("mine");
        await("the user's own message", () -> messages.size() == 23);
        assertEquals(10, byBody(messages, "mine").getAction());
        // the neighbour became a member of the room with a profile
        await("the neighbour's profile", () -> "Fin".equals(JimiUtils.getContactService(app)
                .getContact(neighbour.getJId()) == null ? null
                : JimiUtils.getContactService(app).getContact(neighbour.getJId()).getNickName()));

        // history: the last page, then the page before its first message, oldest first
        List<?> last = room.getHistoryMessages("", "last");
        assertEquals(20, last.size());
        assertEquals("message 4", ((Message) last.get(0)).getBody());
        assertEquals("mine", ((Message) last.get(19)).getBody());
        assertEquals(10, ((Message) last.get(19)).getAction());
        List<?> before = room.getHistoryMessages(((Message) last.get(0)).getId(), "before");
        assertEquals(3, before.size());
        assertEquals("message 1", ((Message) before.get(0)).getBody());
        assertEquals("message 3", ((Message) before.get(2)).getBody());
        assertTrue(room.getHistoryMessages(((Message) before.get(0)).getId(), "before").isEmpty());
        assertNull(room.getHistoryMessages("no-such-id", "before"));
    }

    static Message byBody(List<Message> messages, String body) {
        synchronized (messages) {
            for (Message message : messages) {
                if (body.equals(message.getBody())) {
                    return message;
                }
            }
        }
        throw new AssertionError("no message " + body);
    }

    @Test
    public void blockingAContactChangesTheBlocklistAndItsRow() throws Exception {
        LocalUser me = register("Gus");
        LocalUser pest = register("Hal");
        assertEquals(0, login(me).id);
        final List<Intent> changes = new ArrayList<Intent>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                changes.add(intent);
            }
        }, new IntentFilter("action.jimi.shield.changed"));
        // the contact's row, from the server's profile
        Contact contact = facade.getContactManager().getContactWithJidForce(pest.getJId());
        assertEquals("Hal", contact.getNickName());
        assertFalse(JimiUtils.getContactService(app).getContact(pest.getJId()).isBlocked());
        // the list made at login
        await("the blocklist", () -> listed("init"));

        facade.getContactManager().toggleBlockContact(pest.getJId());
        await("the blocked row", () -> JimiUtils.getContactService(app).getContact(pest.getJId()).isBlocked());
        assertTrue(listed(pest.getJId()));
        await("the change broadcast", () -> !changes.isEmpty()
                && changes.get(changes.size() - 1).getStringArrayListExtra("blocklist").contains(pest.getJId()));
        // the server holds the blocked contact's messages back
        XMPPConnection other = other(pest);
        other.getChatManager().createChat(me.getJId(), null).sendMessage("let me in");
        // a round trip: the server has handled the message before the unblocking
        PrivacyListManager.getInstanceFor(other).getPrivacyLists();

        facade.getContactManager().toggleBlockContact(pest.getJId());
        await("the unblocked row", () -> !JimiUtils.getContactService(app).getContact(pest.getJId()).isBlocked());
        assertFalse(listed(pest.getJId()));
        other.getChatManager().createChat(me.getJId(), null).sendMessage("thanks");
        await("the message after unblocking", () -> count(DBTables.Message.CONTENT_URI,
                DBTables.Message.BODY + "='thanks'") == 1);
        assertEquals(0, count(DBTables.Message.CONTENT_URI, DBTables.Message.BODY + "='let me in'"));
    }

    boolean listed(String jid) {
        try {
            return facade.getPrivacyListManager().getBlockedUsersByList("blocklist").contains(jid);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void topicUnreadCountsReachTheBroadcast() throws Exception {
        LocalUser founder = register("Ida");
        LocalUser partner = register("Jo");
        File image = File.createTempFile("topic", ".jpg");
        image.deleteOnExit();
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", image);
        Topic topic = app.getJimia().createTopic(founder.getJidWithRes(), 22.3, 114.2, "tea?", image);
        // someone writes to the topic's room while its founder is away
        XMPPConnection other = other(partner);
        DiscussionHistory none = new DiscussionHistory();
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
        assertEquals(0, login(founder).id);
        service().onStart(new Intent(app, JimiImService.class), 1);
        await("the topic remind", () -> !reminds.isEmpty());
        assertEquals(2, reminds.get(0).getIntExtra("founder_unread", -1));
        assertEquals(0, reminds.get(0).getIntExtra("partner_unread", -1));
        assertEquals(2, reminds.get(0).getIntExtra("total_unread", -1));
        assertEquals(2, service().getMyTopicFounderUnread());
    }
}
