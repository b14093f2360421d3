package com.evnotro.jimi.viewimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.evnotro.jimi.R;
import com.evnotro.jimi.Screens;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimia.JimiApi;
import com.evnotro.jimia.models.Topic;
import com.evnotro.stubs.StubServer;

import java.io.File;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * ViewImage started by its Intent with two pictures (thumbnail and original each) of the
 * replacement server, touched as a finger does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewImageTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * The thumbnail and original of a new topic's picture (320 x 240), made through the app's API
     * client: this test's graphics mode gives it a sandbox of its own, whose copy of the servers'
     * memory is not the one that serves.
     */
    private static String[] picture() throws Exception {
        JimiApi api = JimiUtils.getJimiApi(RuntimeEnvironment.getApplication());
        // a topic list tells where the images are
        api.getTopicList("recent", "Beijing", 0, 39.9, 116.4);
        String jid = Screens.account(Screens.email(), "secret1").getJId();
        Topic topic = api.createTopic(jid, 39.9, 116.4, "A picture", Screens.photo());
        return new String[] { topic.getSmallImage(), topic.getLargeImage() };
    }

    private static void touch(ImageViewTouch view, long down, long time, int action, float x) {
        MotionEvent event = MotionEvent.obtain(down, time, action, x, 200, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void doubleTap(ImageViewTouch view) {
        long t = SystemClock.uptimeMillis();
        touch(view, t, t, MotionEvent.ACTION_DOWN, 150);
        touch(view, t, t + 50, MotionEvent.ACTION_UP, 150);
        touch(view, t + 150, t + 150, MotionEvent.ACTION_DOWN, 150);
        touch(view, t + 150, t + 200, MotionEvent.ACTION_UP, 150);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static void flingLeft(ImageViewTouch view) {
        long t = SystemClock.uptimeMillis();
        touch(view, t, t, MotionEvent.ACTION_DOWN, 250);
        touch(view, t, t + 10, MotionEvent.ACTION_MOVE, 200);
        touch(view, t, t + 20, MotionEvent.ACTION_MOVE, 150);
        touch(view, t, t + 30, MotionEvent.ACTION_UP, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** The page shown, once its original is there. */
    private static ImagePageFragment shownOriginal(ImagePagerAdapter pages, String url) {
        Screens.waitUntil("the original", () -> pages.getCurrentPage() != null
                && url.equals(pages.getCurrentPage().getArguments().getString("original"))
                && pages.getCurrentPage().getBitmap() != null
                && pages.getCurrentPage().getBitmap().getWidth() == 320);
        return pages.getCurrentPage();
    }

    @Test
    public void pagesItsImagesZoomsOnDoubleTapAndSavesTheShownOne() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String[] first = picture(), second = picture();
        ViewImage screen = (ViewImage) Screens.start(new Intent(RuntimeEnvironment.getApplication(),
                ViewImage.class).putExtra("image_array",
                        new String[] { first[0], first[1], second[0], second[1] }));
        JimiViewPager pager = (JimiViewPager) screen.findViewById(R.id.viewImagePager);
        ImagePagerAdapter pages = (ImagePagerAdapter) pager.getAdapter();
        assertEquals(2, pages.getCount());
        ImageViewTouch image = (ImageViewTouch) shownOriginal(pages, first[1]).getView()
                .findViewById(R.id.imageViewTouch);

        // the zoom steps up by a third of the maximum, to the maximum, then back to 1
        float max = image.getMaxZoom();
        assertTrue(max > 1);
        doubleTap(image);
        assertEquals(1 + max / 3, image.getScale(), 0.01);
        doubleTap(image);
        assertEquals(max, image.getScale(), 0.01);
        doubleTap(image);
        assertEquals(1, image.getScale(), 0.01);

        // a fling turns to the next image
        flingLeft(image);
        assertEquals(1, pager.getCurrentItem());
        ImagePageFragment page = shownOriginal(pages, second[1]);

        // the save button writes the image shown to a file
        screen.findViewById(R.id.viewImageTitleBtn).performClick();
        String savedTo = screen.getString(R.string.save_image_succeeded, "");
        Screens.waitUntil("the saved message", () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().toString().startsWith(savedTo));
        File saved = new File(ShadowToast.getTextOfLatestToast().toString()
                .substring(savedTo.length()));
        assertEquals(ViewImage.imageSavePath, saved.getParent());
        assertEquals(page.getBitmap().getWidth(), BitmapFactory.decodeFile(saved.getPath()).getWidth());
    }
}
