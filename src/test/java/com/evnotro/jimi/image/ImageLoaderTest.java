/*
 * Tests ImageLoader against the stub server, which starts once for the class, with external
 * storage marked mounted before each test. portraitUrl() registers a new account whose portrait is
 * a generated red JPEG. load() then runs a fresh loader through a chain that records the
 * unprocessed bitmap, scales it to 48 x 48 and masks it, and Result polls the main looper until a
 * bitmap or an error arrives. The tests check the shown pixels, where the unprocessed bitmap ends
 * up in the memory and disk caches, that a missing image caches nothing, and the single memory
 * cache used when no storage is mounted.
 */
package com.evnotro.jimi.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.evnotro.jimi.JimiApp;
import com.evnotro.jimi.utils.BaseDiskCache;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimia.ServerUrls;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.stubs.StubServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Images loaded through ImageLoader and the app's image caches from the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    /**
     * The application Robolectric creates, cast so the tests reach its account service and its
     * low-memory hook.
     */
    private final JimiApp app = (JimiApp) RuntimeEnvironment.getApplication();

    /** What a load called back with. */
    private static final class Result implements ImageLoader.ImageLoaderCallback {
        /**
         * Set only by onImageLoadingStarted; the first test requires it after a successful load.
         */
        boolean started;
        Bitmap bitmap;
        Throwable error;

        @Override
        public void onImageLoadingStarted(ImageLoader loader) {
            started = true;
        }

        @Override
        public void onImageLoadingEnded(ImageLoader loader, Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void onImageLoadingFailed(ImageLoader loader, Throwable error) {
            this.error = error;
        }

        /**
         * Polls at most 200 times, 25 ms apart, so it gives up after about 5 seconds and returns
         * whatever was recorded. Each round idles the main looper so callbacks posted there can
         * run, and the loop ends as soon as either a bitmap or an error is set.
         */
        Result await() throws InterruptedException {
            for (int i = 0; i < 200 && bitmap == null && error == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return this;
        }
    }

    /** Keeps the image it is given, before the processors that follow it. */
    private static final class Input implements ImageProcessor {
        /**
         * Stays null when the chain never runs, which the missing-image test checks.
         */
        Bitmap bitmap;

        @Override
        public Bitmap processImage(Bitmap bitmap) {
            this.bitmap = bitmap;
            return bitmap;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void mountExternalStorage() {
        // Runs before every test, so a test that switches storage to removed changes only itself
        // and the hard cache is chosen otherwise.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The portrait URL of a new account whose portrait is a red 300 x 200 JPEG. */
    private String portraitUrl() throws Exception {
        // A single solid colour, so any pixel inside the masked 48 x 48 result must still read as
        // red.
        BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.RED);
        g.fillRect(0, 0, 300, 200);
        g.dispose();
        File file = File.createTempFile("portrait", ".jpg");
        file.deleteOnExit();
        ImageIO.write(image, "jpg", file);

        LocalUser user = new LocalUser();
        // nanoTime makes the address differ on each call, so every call registers a new account.
        user.setEmail("portrait" + System.nanoTime() + "@mail.example");
        user.setNickName("Portrait");
        user.setPassword("secret1");
        user.setGender("male");
        LocalUser registered = app.getJimia().register(user, file);
        // Type 0 is required before the portrait URL is trusted to exist.
        assertEquals(0, registered.getType());
        return registered.getPortraitUrl();
    }

    @Test
    public void aServedImageIsScaledRoundedAndCachedInMemoryAndOnDisk() throws Exception {
        String url = portraitUrl();
        Input input = new Input();
        Result first = load(url, input);

        assertTrue(first.started);
        Bitmap shown = first.bitmap;
        assertNotNull(String.valueOf(first.error), shown);
        // 48 comes from the ScaleImageProcessor(48, 48, FIT_XY) that load() puts in the chain.
        assertEquals(48, shown.getWidth());
        assertEquals(48, shown.getHeight());
        // The corner at (0, 0) is fully transparent after MaskImageProcessor(12), while the centre
        // (24, 24) stays opaque and red.
        assertEquals(0, Color.alpha(shown.getPixel(0, 0)));
        int centre = shown.getPixel(24, 24);
        assertEquals(255, Color.alpha(centre));
        assertTrue(Color.red(centre) > 200 && Color.green(centre) < 60 && Color.blue(centre) < 60);

        ImageCache cache = JimiUtils.getImageCache(app, true);
        assertTrue(cache instanceof ImageCacheHard);
        // The cache holds the very bitmap Input saw, the unprocessed image, not the scaled and
        // masked one.
        assertSame(input.bitmap, cache.get(url));
        assertTrue(BaseDiskCache.getInstance().exists(url));
        // A new ImageCacheHard has no memory entries of its own, so this reads the disk copy; its
        // width matches the unprocessed image, not 48.
        Bitmap fromDisk = new ImageCacheHard(app).get(url);
        assertEquals(input.bitmap.getWidth(), fromDisk.getWidth());

        // a second loader is served from the same memory cache, not from the server
        Input again = new Input();
        assertNotNull(load(url, again).bitmap);
        // Being the same instance shows the second load took the first load's memory-cache entry.
        assertSame(input.bitmap, again.bitmap);
    }

    @Test
    public void aMissingImageFailsAndNothingIsCached() throws Exception {
        // A portrait path the stub server has no file for.
        String url = ServerUrls.getUrl("/portraits/missing.jpg");
        Input input = new Input();
        Result result = load(url, input);
        assertNotNull(result.error);
        assertNull(result.bitmap);
        assertNull(input.bitmap);
        // Neither the processors ran nor the cache received an entry for the failed URL.
        assertNull(JimiUtils.getImageCache(app, true).get(url));
    }

    @Test
    public void withoutExternalStorageOneMemoryCacheServesAndLowMemoryEmptiesIt() {
        // With no storage mounted, getImageCache answers an ImageCacheSoft, and the same instance
        // whatever the boolean.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ImageCache cache = JimiUtils.getImageCache(app, true);
        assertTrue(cache instanceof ImageCacheSoft);
        assertSame(cache, JimiUtils.getImageCache(app, false));
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        cache.put("http://host/a.jpg", bitmap);
        assertSame(bitmap, JimiUtils.getImageCache(app, true).get("http://host/a.jpg"));
        // onLowMemory empties the memory cache, so the entry put above is gone.
        app.onLowMemory();
        assertNull(cache.get("http://host/a.jpg"));
    }

    /**
     * Each call builds a new ImageLoader; the chain order is recorder, then scale, then mask, so
     * Input always sees the image before any processing.
     */
    private Result load(String url, Input input) throws InterruptedException {
        Result result = new Result();
        new ImageLoader(app).loadImage(url, result, new ChainImageProcessor(input,
                new ScaleImageProcessor(48, 48, ImageView.ScaleType.FIT_XY), new MaskImageProcessor(12)),
                null);
        return result.await();
    }
}
