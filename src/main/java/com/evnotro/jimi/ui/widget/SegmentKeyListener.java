/*
 * Key listener for the segmented host's tab bar: navigation keys stay with the bar, and any other
 * key is handed to the tab content.
 */
package com.evnotro.jimi.ui.widget;

import android.view.KeyEvent;
import android.view.View;

final class SegmentKeyListener implements View.OnKeyListener {

    private SegmentedHost host;

    SegmentKeyListener(SegmentedHost host) {
        this.host = host;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_DPAD_DOWN:
        case KeyEvent.KEYCODE_DPAD_LEFT:
        case KeyEvent.KEYCODE_DPAD_RIGHT:
        case KeyEvent.KEYCODE_DPAD_UP:
        case KeyEvent.KEYCODE_ENTER:
            // Returning false leaves D-pad and Enter keys to the view's default handling.
            return false;
        }
        // Give tabs a chance to handle their own focus if necessary
        host.tabContentView.requestFocus(View.FOCUS_FORWARD);
        // Focus moves to the content first so the content receives the key; its dispatch result is
        // returned as this listener's consumed flag.
        return host.tabContentView.dispatchKeyEvent(event);
    }
}
