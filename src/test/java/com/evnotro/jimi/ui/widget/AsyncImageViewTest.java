/*
 * Checks that an avatar bound by DiscoverAdapter first shows a flat grey placeholder and later a
 * red image, once the in-process stub server has served the account's portrait. The test registers
 * an account with a solid red JPEG and copies the base URL from the registration result onto the
 * app's local user. It then binds one contact row and samples the centre pixel of the view's
 * drawable, once before loading and once after.
 */
package com.evnotro.jimi.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.FrameLayout;

import com.evnotro.jimi.JimiApp;
import com.evnotro.jimi.R;
import com.evnotro.jimi.Screens;
import com.evnotro.jimi.ui.adapters.DiscoverAdapter;
import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.stubs.StubServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A portrait in the nearby list, as DiscoverAdapter binds it: the default image first, then the
 * account's portrait loaded from the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AsyncImageViewTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the class, before any test registers an account against the server.
        StubServer.start();
    }

    /** The colour at the centre of what the view shows. */
    private static int centre(AsyncImageView view) {
        Drawable drawable = view.getDrawable();
        // A 20 x 20 off-screen bitmap is enough because the drawable is drawn into these bounds
        // and only the pixel at (10, 10) is read, so the result does not depend on the view's
        // laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 20, 20);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(10, 10);
    }

    @Test
    public void showsTheDefaultImageThenThePortraitFromTheServer() throws Exception {
        // Robolectric's shadow reports external storage as mounted before the adapter builds any
        // view.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        JimiApp app = (JimiApp) RuntimeEnvironment.getApplication();

        BufferedImage image = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.RED);
        g.fillRect(0, 0, 60, 60);
        g.dispose();
        File file = File.createTempFile("portrait", ".jpg");
        file.deleteOnExit();
        ImageIO.write(image, "jpg", file);
        LocalUser user = new LocalUser();
        // System.nanoTime makes the address unique, so this registration does not clash with one
        // made earlier on the same server.
        user.setEmail("widget" + System.nanoTime() + "@mail.example");
        user.setNickName("Red");
        user.setPassword("secret1");
        user.setGender("female");
        LocalUser registered = app.getJimia().register(user, file);
        app.getLocalUser().setBaseUrl(registered.getBaseUrl());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DiscoverAdapter adapter = new DiscoverAdapter(activity);
        Contact contact = new Contact();
        contact.setNickName("Red");
        contact.setPortrait(registered.getPortrait());
        adapter.addContacts(List.of(contact));
        AsyncImageView avatar = (AsyncImageView) adapter.getView(0, null, new FrameLayout(activity))
                .findViewById(R.id.discover_avatar_image);

        assertFalse(avatar.isLoaded());
        assertEquals(Color.rgb(0xB0, 0xB0, 0xB0), centre(avatar));

        Screens.waitUntil("the portrait to load", avatar::isLoaded);
        int loaded = centre(avatar);
        // JPEG compression shifts colours slightly, so the check uses bounds rather than exact
        // equality with pure red: red above 200, green and blue below 60.
        assertTrue(Color.red(loaded) > 200 && Color.green(loaded) < 60 && Color.blue(loaded) < 60);
    }
}
