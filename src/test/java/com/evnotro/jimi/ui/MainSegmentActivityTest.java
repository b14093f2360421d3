/*
 * Signs in through LoginActivityTest.signIn and drives the main screen's options menu: About
 * starts the about screen, whose version line shows 1.0, and Exit, confirmed in its dialog with
 * the check box ticked, finishes the main screen and ends the process.
 */
package com.evnotro.jimi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evnotro.jimi.ActivityGroupFix;
import com.evnotro.jimi.R;
import com.evnotro.jimi.Screens;
import com.evnotro.stubs.StubServer;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The main screen reached by signing in from the launcher: its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MainSegmentActivityTest {

    @Rule
    public final ActivityGroupFix activityGroupFix = new ActivityGroupFix();

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void theMenuOpensAbout() throws Exception {
        MainSegmentActivity main = LoginActivityTest.signIn();

        // clickMenuItem gives true only when the activity handled the item.
        assertTrue(shadowOf(main).clickMenuItem(R.id.menuAbout));
        Intent about = Screens.nextStarted();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        Activity screen = Screens.start(about);
        assertEquals(screen.getString(R.string.version, "1.0"),
                ((TextView) screen.findViewById(R.id.version)).getText().toString());
    }

    @Test
    public void exitEndsTheApp() throws Exception {
        MainSegmentActivity main = LoginActivityTest.signIn();

        assertTrue(shadowOf(main).clickMenuItem(R.id.menuExit));
        Screens.idle();
        // After the menu click has been idled through, the exit dialog is the latest dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.twolinesCheckBox)).setChecked(true);
        // The check box is ticked before the positive button, which makes this the full exit the
        // comment below speaks of.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();

        assertTrue(main.isFinishing());
        // the IM service hears the full exit and ends the process
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
