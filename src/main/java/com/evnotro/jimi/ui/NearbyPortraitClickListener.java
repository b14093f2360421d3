package com.evnotro.jimi.ui;

import android.text.TextUtils;
import android.view.View;

import com.evnotro.jimi.ui.adapters.OnPortraitClickListener;

final class NearbyPortraitClickListener implements OnPortraitClickListener {

    private NearbyChatActivity activity;

    NearbyPortraitClickListener(NearbyChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPortraitClick(View portraitView, String jid) {
        if (TextUtils.isEmpty(jid))
            return;

        // Every member's card is dialog 1; ChatDialog shows the local user's own as "my profile".
        activity.jid = jid;
        activity.showDialog(1);
    }
}
