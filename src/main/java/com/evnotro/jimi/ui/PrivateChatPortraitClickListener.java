/*
 * Compares a tapped portrait's jid with the chat partner's and the local user's: the partner opens
 * dialog 2 and the local user opens dialog 3. An empty jid, or any other jid, does nothing.
 */
package com.evnotro.jimi.ui;

import android.text.TextUtils;
import android.view.View;

import com.evnotro.jimi.ui.adapters.OnPortraitClickListener;

final class PrivateChatPortraitClickListener implements OnPortraitClickListener {

    private PrivateChatActivity activity;

    PrivateChatPortraitClickListener(PrivateChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPortraitClick(View portraitView, String jid) {
        if (TextUtils.isEmpty(jid))
            return;

        // The partner is checked first, so a jid matching both users opens dialog 2.
        if (jid.equals(activity.contact.getJId())) {
            activity.showDialog(2);
        } else if (jid.equals(activity.localUser.getJId())) {
            activity.showDialog(3);
        }
    }
}
