package com.evnotro.jimi.ui;

import android.text.TextUtils;
import android.view.View;

import com.evnotro.jimi.ui.adapters.OnPortraitClickListener;

/**
 * Opens the card of the room member whose portrait was tapped.
 */
final class TopicPortraitClickListener implements OnPortraitClickListener {

    private TopicChatActivity activity;

    TopicPortraitClickListener(TopicChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPortraitClick(View portraitView, String jid) {
        if (TextUtils.isEmpty(jid))
            return;

        // The dialog reads the tapped jid from roomId; it shows the local user's own card itself.
        activity.roomId = jid;
        activity.showDialog(1);
    }
}
