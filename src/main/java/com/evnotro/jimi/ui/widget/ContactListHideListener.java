package com.evnotro.jimi.ui.widget;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the member strip of a NearbyChatRoom once its slide-out has ended, unless it was shown
 * again meanwhile.
 */
final class ContactListHideListener implements Animation.AnimationListener {

    private NearbyChatRoom room;

    ContactListHideListener(NearbyChatRoom room) {
        this.room = room;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!room.contactListVisible) {
            room.contactListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
