/*
 * Checks the boot path against the in-process stub servers. A user is registered through the
 * JimiImServiceTest helpers, stored, and given auto-login, and then the boot broadcast is sent.
 * Each service start is read from Robolectric's record and built by hand. The test polls until the
 * login is authenticated and a second start has been recorded, then hands that start to the bound
 * JimiImService.
 */
package com.evnotro.jimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evnotro.jimi.preferences.Preferences;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.stubs.StubServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The boot: BootLoadReceiver starts AutoLoginService, which binds JimiImService and signs the stored
 * user in. Robolectric only records a started service, so the test starts each one as the system
 * would.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginServiceTest {

    /**
     * The source of the register helper and the application; its own facade is not used here.
     */
    private final JimiImServiceTest im = new JimiImServiceTest();

    private final JimiApp app = im.app;

    private AutoLoginService autoLogin;

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    @After
    public void disconnectAutoLogin() throws Exception {
        // Either may still be null if the test failed before the service was built or the bind
        // completed.
        if (autoLogin != null && autoLogin.xmppFacade != null) {
            autoLogin.xmppFacade.disconnect();
        }
    }

    @Test
    public void withAutoLoginOnTheBootSignsTheStoredUserIn() throws Exception {
        LocalUser user = im.register("Kim");
        app.updateUser(user);
        Preferences.setAutoLogin(app, true);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Runs the boot receiver, whose start of AutoLoginService is only recorded, not performed.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AutoLoginService.class.getName(), started.getComponent().getClassName());
        // Built from the recorded intent; after create, the test waits for the bind and login to
        // finish.
        autoLogin = Robolectric.buildService(AutoLoginService.class, started).create().get();

        JimiImServiceTest.await("the login", () -> {
            try {
                // createConnection is asked again on each poll, and a remote error fails the test
                // at once rather than after the timeout.
                return autoLogin.xmppFacade != null && autoLogin.xmppFacade.createConnection().isAuthentificated();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Robolectric records the binding's intent too; the start after the login comes next
        JimiImServiceTest.await("the start", () -> shadowOf(app).getAllStartedServices().size() == 2);
        Intent imStart = shadowOf(app).getAllStartedServices().get(1);
        assertEquals("action.jimi.start.service.boot", imStart.getAction());
        assertTrue(autoLogin.xmppFacade.createConnection().isAuthentificated());
        JimiImService service = ((JimiImService.JimiImBinder) autoLogin.xmppFacade).getService();
        // The recorded start is never delivered, so onStart is called by hand with start id 1, and
        // with the boot action the service is left running in the background.
        service.onStart(imStart, 1);
        assertTrue(service.isRunInBack());
    }
}
