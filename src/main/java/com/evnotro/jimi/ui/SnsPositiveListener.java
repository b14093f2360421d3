package com.evnotro.jimi.ui;

import android.content.DialogInterface;

/**
 * OK in an unbind dialog of SnsWebActivity: unbinds the account from its Weibo user.
 */
class SnsPositiveListener implements DialogInterface.OnClickListener {

    private final SnsWebActivity activity;

    SnsPositiveListener(SnsWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new SnsUnbindTask(activity).execute(activity.localUser.getNode());
    }
}
