/*
 * Runs the IM service against servers that StubServer starts once for the class, with
 * JimiImServiceTest registering, signing in and disconnecting after each test. One test signs the
 * same account in from a second Smack connection with the same resource and expects the service to
 * lose its connection without reconnecting. The other drops the connection, reports an error to
 * ReconnectListener, and checks that a reconnect broadcast during the back-off leaves the retry
 * count alone. Both read the listener's reconnectState and retryCount fields directly.
 */
package com.evnotro.jimia.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evnotro.jimi.JimiImServiceTest;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.stubs.StubServer;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The service's reconnection after the connection drops, with the service bound and signed in as
 * the app does it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReconnectListenerTest {

    private final JimiImServiceTest im = new JimiImServiceTest();

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    @After
    public void disconnect() throws Exception {
        im.disconnect();
    }

    @Test
    public void aSignInElsewhereWithTheSameResourceEndsTheSessionForGood() throws Exception {
        LocalUser me = im.register("Lu");
        // A login id of 0 is required before the rest of each test goes on.
        assertEquals(0, im.login(me).id);
        XmppConnectionAdapter adapter = (XmppConnectionAdapter) im.facade.createConnection();
        // A plain Smack connection to the standard XMPP client port, signed in with the same node,
        // password and resource "android" as the app's session.
        XMPPConnection elsewhere = new XMPPConnection(new ConnectionConfiguration("xmpp.chat.example", 5222));
        elsewhere.connect();
        elsewhere.login(me.getNode(), me.getPassword(), "android");
        try {
            // Polls until the app reports itself disconnected. The 500 ms sleep gives a
            // reconnection, if one had started, time to change the state that is checked next.
            JimiImServiceTest.await("the conflict", () -> !im.app.isConnected());
            Thread.sleep(500);
            // a conflict starts no reconnection
            assertEquals(0, adapter.reconnector.reconnectState);
            assertFalse(adapter.isConnected());
        } finally {
            elsewhere.disconnect();
        }
    }

    @Test
    public void aReconnectRequestWhileReconnectingKeepsTheBackOff() throws Exception {
        LocalUser me = im.register("Mo");
        assertEquals(0, im.login(me).id);
        XmppConnectionAdapter adapter = (XmppConnectionAdapter) im.facade.createConnection();
        ReconnectListener reconnector = adapter.reconnector;
        // Closing the underlying Smack connection directly, then calling connectionClosedOnError
        // by hand, gives the listener the same sequence as a connection that dropped.
        adapter.getAdaptee().disconnect();
        // as Smack reports a dropped connection
        reconnector.connectionClosedOnError(new Exception("dropped"));
        try {
            // Waits until the first attempt has raised retryCount to 1, so the broadcast below
            // arrives during the back-off.
            JimiImServiceTest.await("the first attempt's count", () -> reconnector.retryCount == 1);
            // the "reconnecting" broadcast of each attempt comes back to the service as a request
            im.app.sendBroadcast(new Intent("action.reconnection.ing"));
            // Running the main looper delivers the broadcast to its receiver before the count is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, reconnector.retryCount);
        } finally {
            // Reports a normal close in finally, whatever the assertions did, so the listener is
            // told the connection ended before the harness disconnects.
            reconnector.connectionClosed();
        }
    }
}
