package com.evnotro.jimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import com.evnotro.jimi.preferences.Preferences;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimia.models.LocalUser;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The application as the manifest names it, started by Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class JimiAppTest {

    @Test
    public void startsFromTheManifestWithItsServicesAndTheStoredUser() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof JimiApp);
        JimiApp app = (JimiApp) application;
        assertNotNull(app.getJimia());
        assertNotNull(app.getContactService());
        assertNotNull(app.getChatService());
        assertNotNull(app.getMucService());
        assertNotNull(app.getTopicService());
        assertNotNull(app.getLocalUser());
        // the device id is read at the start: with this permission and the manifest's old target
        // SDK a newer system gives null instead of throwing
        assertTrue(Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions)
                .contains(Manifest.permission.READ_PHONE_STATE));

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
        assertEquals(stored.getJId(), user.getJId());
        assertEquals("alice@example.com", user.getEmail());
        assertEquals("Alice", user.getNickName());
        assertEquals("Beijing", user.getCity());
        assertEquals("http://api.example/p/42.jpg", user.getPortraitUrl());
        assertTrue(app.isAccountConfigured());
    }
}
