package com.evnotro.jimi.ui;

import android.content.Context;

import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;

/**
 * Clears invitations on the server, off the main thread: "clear" the one of the room arg,
 * "clearall" every one.
 */
final class InvitedActionRunnable implements Runnable {

    private Context context;
    private String action;
    private String arg;

    InvitedActionRunnable(TopicInvitedActivity activity, String action, String arg) {
        this.context = activity.getApplicationContext();
        this.action = action;
        this.arg = arg;
    }

    @Override
    public void run() {
        try {
            JimiUtils.getJimiApi(context).clearInvitations(
                JimiUtils.getLocalUser(context).getJId(), "clearall".equals(action) ? null : arg);
        } catch (Exception e) {
            Logger.jimi().e("InvitedActionRunnable", e.getMessage(), e);
        }
    }
}
