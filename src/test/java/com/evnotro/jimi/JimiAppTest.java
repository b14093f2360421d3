/*
 * Checks that a user written through Preferences survives a second call to onCreate, which stands
 * in for a new start of the process, and is read back whole by JimiUtils.getLocalUser.
 */
package com.evnotro.jimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evnotro.jimi.preferences.Preferences;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimia.models.LocalUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The application keeps the signed-in user from one start of the process to the next.
 */
@RunWith(RobolectricTestRunner.class)
public class JimiAppTest {

    @Test
    public void theNextStartReadsTheStoredUserBack() throws Exception {
        JimiApp app = (JimiApp) RuntimeEnvironment.getApplication();
        LocalUser stored = new LocalUser();
        stored.setNode("alice");
        stored.setEmail("alice@example.com");
        stored.setPassword("secret1");
        stored.setNickName("Alice");
        stored.setBaseUrl("http://api.example/p/");
        stored.setPortrait("42");
        stored.setCity("Beijing");
        Preferences.setLocalUser(app, stored);

        // the next start of the process reads the user back
        app.onCreate();
        LocalUser user = JimiUtils.getLocalUser(app);
        // The JID is compared with the stored object's own value, not with a literal.
        assertEquals(stored.getJId(), user.getJId());
        assertEquals("alice@example.com", user.getEmail());
        assertEquals("Alice", user.getNickName());
        assertEquals("Beijing", user.getCity());
        assertEquals("http://api.example/p/42.jpg", user.getPortraitUrl());
        assertTrue(app.isAccountConfigured());
    }
}
