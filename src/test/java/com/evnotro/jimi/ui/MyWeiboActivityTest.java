/*
 * Opens the Weibo timeline screen for a uid, got by binding a new Weibo account to a new app
 * account, and checks the user's name, the all and original-only segments, and the image viewer a
 * post's picture opens. Each new Weibo user has three posts, newest first: a repost of its photo
 * post, the photo post and a text post, so all shows 3 rows and original-only shows 2. An unknown
 * uid gives the loading-failed toast and closes the screen. The h1200dp qualifier gives a tall
 * screen, so the header and the first posts are laid out as list children.
 */
package com.evnotro.jimi.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotro.jimi.R;
import com.evnotro.jimi.Screens;
import com.evnotro.jimi.ui.widget.SegmentedBar;
import com.evnotro.jimi.ui.widget.itemview.WeiboListItemView;
import com.evnotro.jimi.viewimage.ViewImage;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimia.models.Weibo;
import com.evnotro.stubs.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * MyWeiboActivity started by its Intent with a Weibo user's uid, against the Sina Weibo stand-in:
 * each new Weibo user has a post passing on its photo post, the photo post and a text post.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MyWeiboActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * The uid rides in the "UID" extra; open returns only once the first page is in.
     */
    private static MyWeiboActivity open(String uid) {
        MyWeiboActivity screen = (MyWeiboActivity) Screens.start(new Intent(
                RuntimeEnvironment.getApplication(), MyWeiboActivity.class).putExtra("UID", uid));
        waitForPage(screen);
        return screen;
    }

    private static void waitForPage(MyWeiboActivity screen) {
        // The progress bar turning GONE marks the end of loading, whether the page came or failed,
        // as with the unknown user.
        Screens.waitUntil("the page", () -> screen.findViewById(R.id.weiboListProgressBarRL)
                .getVisibility() == View.GONE);
    }

    /** Checks a segment as a tap on it does, and waits for its page. */
    private static void tapSegment(MyWeiboActivity screen, int index) {
        // A click on the segment's check view is what a tap does; the change shows a loading
        // dialog, which must be showing right after the click and gone once the new page is in.
        SegmentedBar bar = (SegmentedBar) screen.findViewById(R.id.weibo_segmented_bar);
        bar.getChildSegmentAt(index).findViewById(R.id.item_check).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        Screens.waitUntil("the page", () -> !loading.isShowing());
    }

    /** The uid of a new Weibo user. */
    private static String newWeiboUser(String account) throws Exception {
        // Makes an app account with a fresh e-mail, binds it to the given Weibo account and
        // returns the Weibo uid the bind gives back.
        return WeiboBindActivityTest.bind(Screens.account(Screens.email(), "secret1"), account);
    }

    @Test
    public void showsTheUsersPostsAllOrOriginalOnly() throws Exception {
        String account = WeiboBindActivityTest.newAccount();
        MyWeiboActivity screen = open(newWeiboUser(account));

        assertEquals(account, ((TextView) screen.findViewById(R.id.userinfo_name)).getText().toString());
        // Three rows, newest first, so item 0 is the repost with its own text.
        assertEquals(3, screen.weiboAdapter.getCount());
        assertEquals("Look at this!", ((Weibo) screen.weiboAdapter.getItem(0)).getContent());

        tapSegment(screen, 1);
        // Original-only drops the repost, leaving two posts, neither carrying a retweet.
        assertEquals(2, screen.weiboAdapter.getCount());
        for (int i = 0; i < 2; i++) {
            assertNull(((Weibo) screen.weiboAdapter.getItem(i)).getRetweet());
        }

        // Going back to all brings the three rows back.
        tapSegment(screen, 0);
        assertEquals(3, screen.weiboAdapter.getCount());
    }

    @Test
    public void aPostsPictureOpensViewImageWithItsThumbnailAndOriginal() throws Exception {
        String uid = newWeiboUser(WeiboBindActivityTest.newAccount());
        MyWeiboActivity screen = open(uid);
        ListView list = (ListView) screen.findViewById(R.id.weibolistview);
        // row 0 is the header; row 1 passes on the photo post of row 2
        Screens.waitUntil("the rows", () -> list.getChildCount() > 2);
        // List child 0 is the header, so child 1 is the repost and child 2 the photo post it
        // passes on; the repost's own image view is gone because only the post passed on has a
        // picture.
        WeiboListItemView repost = (WeiboListItemView) list.getChildAt(1);
        WeiboListItemView photo = (WeiboListItemView) list.getChildAt(2);
        assertEquals(View.GONE, repost.getWeiboImageView().getVisibility());
        // the thumbnail is scaled to the row's square
        Screens.waitUntil("the thumbnail", photo.getWeiboImageView()::isLoaded);
        // The loaded drawable is exactly as wide as the thumbnail dimension, in pixels.
        assertEquals(screen.getResources().getDimensionPixelSize(R.dimen.my_weibo_thumbnail_size),
                photo.getWeiboImageView().getDrawable().getIntrinsicWidth());

        photo.getWeiboImageView().performClick();
        Intent view = Screens.nextStarted();
        assertEquals(ViewImage.class.getName(), view.getComponent().getClassName());
        // Item 1 of the server's page is the photo post (the repost is item 0); its URLs are read
        // through the API, and the intent carries the thumbnail first, then the original.
        Weibo post = (Weibo) JimiUtils.getJimiApi(screen).getWeiboPage(uid, false).getWeibos().get(1);
        String[] urls = { post.getThumbnailUrl(), post.getOriginalUrl() };
        assertArrayEquals(urls, view.getStringArrayExtra("image_array"));

        // the picture of the post passed on
        repost.getSubImageView().performClick();
        // The repost's sub image shows the photo post's picture, so it opens the same two URLs.
        assertArrayEquals(urls, Screens.nextStarted().getStringArrayExtra("image_array"));
    }

    @Test
    public void anUnknownUserGivesItsMessageAndCloses() {
        // No bound user has this uid, so loading fails.
        MyWeiboActivity screen = open("999");
        assertEquals(screen.getString(R.string.error_loading_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
