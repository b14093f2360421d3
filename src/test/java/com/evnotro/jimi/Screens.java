package com.evnotro.jimi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import android.net.Uri;

import com.evnotro.jimi.cropimage.CropImage;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimia.models.LocalUser;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Drives the screens as the device would: a GPS fix, the launcher's intent, and each activity
 * that a screen starts built in turn (Robolectric only records a started activity).
 */
public final class Screens {

    /** A position in an open city of the replacement server, and one in a city not open. */
    public static final double[] BEIJING = { 39.9042, 116.4074 }, CHENGDU = { 30.573, 104.067 };

    private static int serial;

    /** The screens that start() built for the present test. */
    private static final List<Activity> started = new ArrayList<Activity>();

    private Screens() {
    }

    /** A unique e-mail address for this run. */
    public static String email() {
        return "user" + System.nanoTime() + "." + ++serial + "@mail.example";
    }

    /** A JPEG photo, as a gallery would hand it. */
    public static File photo() throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        file.deleteOnExit();
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillRect(40, 40, 120, 80);
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** An account made on the server through the app's API client. */
    public static LocalUser account(String email, String password) throws Exception {
        LocalUser user = new LocalUser();
        user.setEmail(email);
        user.setNickName("Nick" + ++serial);
        user.setPassword(password);
        user.setGender("female");
        return JimiUtils.getJimiApi(RuntimeEnvironment.getApplication()).register(user, photo());
    }

    /** A fresh, accurate GPS fix, the only provider on. */
    public static void gpsFix(double lat, double lng) {
        ShadowLocationManager locations = shadowOf((LocationManager) RuntimeEnvironment
                .getApplication().getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(10f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        locations.simulateLocation(fix);
    }

    /** The intent the launcher sends: MAIN/LAUNCHER, resolved to the app's launcher activity. */
    public static Intent launcherIntent() {
        Context app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        String name = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
        return main.setClassName(app, name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Creates, starts, resumes and shows the activity an intent names. */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
            if (!started.isEmpty() && started.get(0).getApplication() != activity.getApplication()) {
                started.clear();
            }
            started.add(activity);
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Pauses, stops and destroys the screens that finished, as the system does after finish(). */
    public static void endFinished() {
        for (Activity activity : started) {
            if (activity.isFinishing() && !activity.isDestroyed()) {
                ShadowInstrumentation.getInstrumentation().callActivityOnPause(activity);
                ShadowInstrumentation.getInstrumentation().callActivityOnStop(activity);
                ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(activity);
            }
        }
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the main looper and the background tasks run until the condition holds.
     */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            SystemClock.sleep(20);
        }
    }

    /** The next activity that any screen started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits until a screen starts another activity, then builds it. */
    public static Activity follow() {
        return start(waitFor("an activity to start", Screens::nextStarted));
    }

    /** Follows the started activities until the one of the given class. */
    public static <T extends Activity> T followTo(Class<T> cls) {
        Activity activity;
        do {
            activity = follow();
        } while (!cls.isInstance(activity));
        return cls.cast(activity);
    }

    public static <T> T waitFor(String what, Supplier<T> value) {
        final Object[] found = new Object[1];
        waitUntil(what, () -> (found[0] = value.get()) != null);
        @SuppressWarnings("unchecked")
        T result = (T) found[0];
        return result;
    }

    /**
     * Picks a photo for a screen with a portrait: the portrait button, "pick" in the photo dialog,
     * a JPEG from the gallery, then "save" in the cropper.
     */
    public static void pickPortrait(Activity activity, View portraitButton) throws Exception {
        portraitButton.performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.jm_edit_portrait_pick_photo).performClick();
        ShadowActivity screen = shadowOf(activity);
        ShadowActivity.IntentForResult gallery = waitFor("the gallery",
                screen::getNextStartedActivityForResult);
        nextStarted();
        screen.receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo())));
        ShadowActivity.IntentForResult crop = waitFor("the cropper",
                screen::getNextStartedActivityForResult);
        nextStarted();
        Activity cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
        cropper.findViewById(R.id.save).performClick();
        waitUntil("the crop", cropper::isFinishing);
        screen.receiveResult(crop.intent, shadowOf(cropper).getResultCode(),
                shadowOf(cropper).getResultIntent());
        idle();
    }

    /** Writes a PNG of the activity's window (and of a dialog shown over it). */
    public static File screenshot(Activity activity, Dialog dialog, File out) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            canvas.translate((root.getWidth() - window.getWidth()) / 2f,
                    (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }
}
