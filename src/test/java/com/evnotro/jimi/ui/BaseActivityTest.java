package com.evnotro.jimi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.evnotro.jimi.R;
import com.evnotro.jimi.Screens;
import com.evnotro.jimi.cropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * What the chat and profile screens get from BaseActivity: the connection hint driven by the
 * reconnection broadcasts, and a photo picked, cropped by CropImage and handed back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaseActivityTest {

    /** A screen with the connection hint and the photo ability, as the chat and profile screens. */
    public static class Screen extends BaseActivity {
        File received;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.error_hint);
            init();
        }

        @Override
        protected void setReceiverAbility() {
            isBroadCastNeeded = true;
        }

        @Override
        protected void setPhotoActionAbility() {
            isImageCropNeeded = true;
            outputX = 240;
            outputY = 240;
            aspectX = 1;
            aspectY = 1;
        }

        @Override
        protected void onReceivePhotoSucceed() {
            received = mCacheFile;
        }
    }

    @Test
    public void theConnectionHintFollowsTheReconnectionBroadcastsAndAClickAsksToReconnect() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        View hint = screen.findViewById(R.id.errorHint);
        TextView text = (TextView) screen.findViewById(R.id.errorHintText);
        assertEquals(View.GONE, hint.getVisibility());

        screen.sendBroadcast(new Intent("action.connection.closed.on.error"));
        Screens.idle();
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(screen.getString(R.string.error_hint_disconnect), text.getText().toString());

        hint.performClick();
        Screens.idle();
        assertEquals(screen.getString(R.string.error_hint_reconnecting), text.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.errorHintProgress).getVisibility());

        screen.sendBroadcast(new Intent("action.reconnection.success"));
        Screens.idle();
        assertEquals(View.GONE, hint.getVisibility());
    }

    @Test
    public void aPickedPhotoIsCroppedToTheAskedSizeAndHandedToTheScreen() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Screen screen = Robolectric.buildActivity(Screen.class).setup().visible().get();
        Screens.waitUntil("the photo's cache file", () -> screen.outputUri != null);

        screen.showDialog(1001);
        Screens.idle();
        android.app.Dialog dialog = shadowOf(screen).getDialogById(1001);
        dialog.findViewById(R.id.jm_edit_portrait_pick_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1002, pick.requestCode);

        // the gallery hands back a red 400 x 300 picture
        File picked = File.createTempFile("picked", ".png");
        picked.deleteOnExit();
        Bitmap red = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1004, crop.requestCode);
        assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(screen.outputUri, crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
        cropper.findViewById(R.id.save).performClick();
        assertTrue(cropper.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        assertNotNull(screen.received);
        Bitmap photo = BitmapFactory.decodeFile(screen.received.getPath());
        assertEquals(240, photo.getWidth());
        assertEquals(240, photo.getHeight());
        assertEquals(Color.RED, photo.getPixel(120, 120));
    }
}
