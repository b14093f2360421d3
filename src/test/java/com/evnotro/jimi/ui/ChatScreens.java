package com.evnotro.jimi.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.evnotro.jimi.Screens;
import com.evnotro.jimi.provider.DBTables;
import com.evnotro.jimia.models.LocalUser;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.robolectric.RuntimeEnvironment;

/**
 * What the chat tabs' tests need beyond the home tab's: the system's part in starting the IM
 * service, which Robolectric only records, and other people as plain Smack clients.
 */
final class ChatScreens {

    private ChatScreens() {
    }

    /**
     * Signs a new account in at a position, as HomeScreens does, and hands the main screen's
     * start of the IM service to the service it has bound: the service then sends the position
     * and joins the nearby room.
     */
    static MainSegmentActivity signIn(String nick, double[] at) throws Exception {
        final MainSegmentActivity main = HomeScreens.signIn(nick, at[0], at[1]);
        Screens.waitUntil("the IM service", () -> main.imBinder != null);
        Intent started;
        int id = 0;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent() != null && started.getComponent().getClassName()
                    .equals("com.evnotro.jimi.JimiImService")) {
                main.imBinder.getService().onStartCommand(started, 0, ++id);
            }
        }
        Screens.idle();
        return main;
    }

    /** Another person's device: a plain Smack client signed in to the replacement server. */
    static XMPPConnection connect(LocalUser person) throws Exception {
        ConnectionConfiguration config = new ConnectionConfiguration("xmpp.chat.example", 5222);
        config.setSASLAuthenticationEnabled(false);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        XMPPConnection connection = new XMPPConnection(config);
        connection.connect();
        connection.login(person.getNode(), "secret1", "test");
        return connection;
    }

    /** The count of unread messages of a conversation, as the provider keeps it; -1 for none. */
    static int unread(Context context, String myJid, String jid) {
        Cursor session = context.getContentResolver().query(DBTables.Sessions.CONTENT_URI,
                new String[] { "s_unread" }, "s_myjid=? AND s_jid=?", new String[] { myJid, jid },
                null);
        try {
            return session.moveToFirst() ? session.getInt(0) : -1;
        } finally {
            session.close();
        }
    }

    /** A private message from a Smack client. */
    static void send(XMPPConnection from, String to, String body) {
        Message message = new Message(to, Message.Type.chat);
        message.setBody(body);
        from.sendPacket(message);
    }
}
