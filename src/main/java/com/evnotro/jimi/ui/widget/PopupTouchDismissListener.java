/*
 * Closes the custom popup window when a touch lands outside it; ACTION_OUTSIDE is consumed, and
 * every other touch returns false and passes on.
 */
package com.evnotro.jimi.ui.widget;

import android.view.MotionEvent;
import android.view.View;

final class PopupTouchDismissListener implements View.OnTouchListener {

    private CustomPopupWindow popupWindow;

    PopupTouchDismissListener(CustomPopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_OUTSIDE) {
            popupWindow.window.dismiss();
            return true;
        }
        return false;
    }
}
