/*
 * Tests topic creation from the home tab's "+" after sign-in. pickPicture plays the gallery and
 * the cropper by feeding their results back to the screen. The test then checks that sending
 * without a picture or with empty text only shows a warning. A picture and text together make one
 * topic on the stub server at the user's position and open that topic's room. The create field is
 * set by the test before pickPicture uses it.
 */
package com.evnotro.jimi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageButton;

import com.evnotro.jimi.ActivityGroupFix;
import com.evnotro.jimi.JimiApp;
import com.evnotro.jimi.R;
import com.evnotro.jimi.Screens;
import com.evnotro.jimi.ShadowEmbeddedActivity;
import com.evnotro.jimi.cropimage.CropImage;
import com.evnotro.jimi.ui.widget.PhotoDialog;
import com.evnotro.jimia.models.Topic;
import com.evnotro.stubs.StubServer;
import com.evnotro.stubs.Topics;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A new topic, from the "+" of the home tab after sign-in, created on the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowEmbeddedActivity.class, ShadowEmbeddedActivity.Group.class })
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopicCreateActivityTest {

    /** Beijing, where this test's topic is. */
    static final double LAT = 39.904, LNG = 116.407;

    @Rule
    public final ActivityGroupFix activityGroupFix = new ActivityGroupFix();

    private TopicCreateActivity create;

    /** Picks a picture in the photo dialog and crops it, as the gallery and the cropper answer. */
    private void pickPicture() throws Exception {
        // The photo dialog's pick-photo item starts the gallery for a result.
        HomeScreens.click(create.findViewById(R.id.photo_image_button));
        PhotoDialog dialog = (PhotoDialog) ShadowDialog.getLatestDialog();
        HomeScreens.click(dialog.findViewById(R.id.jm_edit_portrait_pick_photo));
        ShadowActivity shadow = shadowOf(create);
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        // Answers the gallery with an 800×600 JPEG file. The screen reacts by starting the
        // cropper.
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(HomeScreens.jpeg(800, 600))));
        Screens.idle();
        // Idling the result above starts the cropper; it is checked to be CropImage, then built
        // and run by hand.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
        HomeScreens.click(cropper.findViewById(R.id.save));
        // The cropper's save result is handed back to the create screen, which puts the picture on
        // its button.
        shadow.receiveResult(crop.intent, shadowOf(cropper).getResultCode(),
                shadowOf(cropper).getResultIntent());
        Screens.idle();
        // the gallery and the cropper are no screens of the app's own
        while (Screens.nextStarted() != null) {
        }
    }

    @Test
    public void aTopicWithTextAndPictureOpensItsRoomWhileNoPictureOrEmptyTextSendsNothing()
            throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainSegmentActivity main = HomeScreens.signIn("Author", LAT, LNG);
        HomeSegmentActivity home = HomeScreens.tab(main, HomeSegmentActivity.class);
        // Tab 1 of the home screen is the "+" that opens topic creation.
        HomeScreens.tap(home, 1);
        create = Screens.followTo(TopicCreateActivity.class);
        // no picture yet: its message comes first
        HomeScreens.click(create.findViewById(R.id.send_button));
        assertEquals(create.getString(R.string.photo_not_ok_warning),
                ShadowToast.getTextOfLatestToast());
        pickPicture();
        Screens.waitUntil("the picture on its button",
                () -> ((ImageButton) create.findViewById(R.id.photo_image_button)).getDrawable()
                        instanceof android.graphics.drawable.BitmapDrawable);
        // The count of topics on the stub server before the sends, so a later send must add
        // exactly one.
        int topics = StubServer.topics().all().size();

        // empty text: its message, and nothing is sent
        HomeScreens.click(create.findViewById(R.id.send_button));
        assertEquals(create.getString(R.string.text_length_not_ok_warning),
                ShadowToast.getTextOfLatestToast());
        // The always-true wait lets any wrongly sent request reach the server before the count is
        // compared.
        Screens.waitUntil("a moment", () -> true);
        assertEquals(topics, StubServer.topics().all().size());
        assertNull(Screens.nextStarted());

        // text and picture: the topic is made where the user is, and its room opens
        EditText text = (EditText) create.findViewById(R.id.topic_content_edit);
        text.setText("Anyone for a run in the park tonight?");
        JimiApp app = (JimiApp) RuntimeEnvironment.getApplication();
        HomeScreens.click(create.findViewById(R.id.send_button));
        // A one-element array lets the lambda keep the intent it took from the queue.
        final Intent[] room = new Intent[1];
        Screens.waitUntil("the room", () -> (room[0] = Screens.nextStarted()) != null);
        assertEquals(TopicChatActivity.class.getName(), room[0].getComponent().getClassName());
        assertTrue(create.isFinishing());
        // The new topic is appended after the earlier ones, so it sits at index topics.
        Topics.Topic made = StubServer.topics().all().get(topics);
        assertEquals("Anyone for a run in the park tonight?", made.text);
        assertEquals(app.getLocalUser().getNode(), made.founder);
        // Made at the user's latitude, within 0.001°.
        assertEquals(LAT, made.lat, 0.001);
        Topic topic = room[0].getParcelableExtra("topic");
        assertNotNull(topic);
        // The room intent carries a Topic whose room id is the server topic's jid, and the opened
        // room shows the same text.
        assertEquals(made.jid(), topic.getRoomId());
        final TopicChatActivity chat = (TopicChatActivity) Screens.start(room[0]);
        Screens.waitUntil("the room's header", () -> "Anyone for a run in the park tonight?".equals(
                ((android.widget.TextView) chat.findViewById(R.id.jm_chatroom_topic_intro))
                        .getText().toString()));
    }
}
