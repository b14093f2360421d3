/*
 * Runs a minimal BaseActivity subclass that only lays out the error hint and asks for broadcasts,
 * then sends the closed-on-error and reconnection-success broadcasts and clicks the hint. It
 * checks that the hint appears with the disconnect text, switches to the reconnecting text with a
 * progress view on a click, and hides on success.
 */
package com.evnotro.jimi.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evnotro.jimi.R;
import com.evnotro.jimi.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * What the chat screens get from BaseActivity: the connection hint driven by the reconnection
 * broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** A screen with the connection hint, as the chat screens. */
    public static class Screen extends BaseActivity {
        /**
         * init() comes after setContentView, so the error_hint layout is in place when it runs.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.error_hint);
            init();
        }

        @Override
        protected void setReceiverAbility() {
            // Opting in so the screen listens for the connection broadcasts the test sends.
            isBroadCastNeeded = true;
        }
    }

    @Test
    public void theConnectionHintFollowsTheReconnectionBroadcastsAndAClickAsksToReconnect() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        View hint = screen.findViewById(R.id.errorHint);
        TextView text = (TextView) screen.findViewById(R.id.errorHintText);
        assertEquals(View.GONE, hint.getVisibility());

        // The hint starts gone; idling lets the broadcast reach the screen before its state is
        // checked.
        screen.sendBroadcast(new Intent("action.connection.closed.on.error"));
        Screens.idle();
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(screen.getString(R.string.error_hint_disconnect), text.getText().toString());

        // A click on the shown hint asks to reconnect: its text changes and the progress view
        // appears.
        hint.performClick();
        Screens.idle();
        assertEquals(screen.getString(R.string.error_hint_reconnecting), text.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.errorHintProgress).getVisibility());

        // Success hides the hint again.
        screen.sendBroadcast(new Intent("action.reconnection.success"));
        Screens.idle();
        assertEquals(View.GONE, hint.getVisibility());
    }
}
