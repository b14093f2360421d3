package com.evnotro.jimi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnotro.stubs.StubServer;

import java.io.File;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Not a check: the start. Runs the stub servers, sets a GPS fix (-Dlat, -Dlng), starts the
 * launcher activity as the launcher does, follows the screens it opens, prints where it lands and
 * writes a screenshot (target/screenshots/run.png, or -Dshot=FILE).
 *   mvn -q test -Dtest=RunActivity
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunActivity {
    @Rule
    public final ActivityGroupFix activityGroupFix = new ActivityGroupFix();

    @Test
    public void run() throws Exception {
        StubServer.start();
        Screens.gpsFix(Double.parseDouble(System.getProperty("lat", "39.9042")),
                Double.parseDouble(System.getProperty("lng", "116.4074")));
        Activity activity = Screens.start(Screens.launcherIntent());
        System.out.println("Started " + activity.getClass().getName());
        // a screen has landed when it stays and, for a few seconds, opens nothing else
        long quietUntil = System.currentTimeMillis() + 3000;
        long giveUp = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < quietUntil
                || activity.isFinishing() && System.currentTimeMillis() < giveUp) {
            // the looper's clock goes on with the real one (tabs are selected 200 ms late)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = Screens.nextStarted();
            if (next != null) {
                activity = Screens.start(next);
                System.out.println("Opened " + activity.getClass().getName());
                quietUntil = System.currentTimeMillis() + 3000;
            }
            Thread.sleep(50);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Landed on " + activity.getClass().getName()
                + (dialog != null && dialog.isShowing() ? " with a dialog" : ""));
        dump(activity.getWindow().getDecorView(), "");
        File shot = new File(System.getProperty("shot", "target/screenshots/run.png"));
        Screens.screenshot(activity, dialog, shot);
        System.out.println("Screenshot: " + shot.getAbsolutePath());
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
