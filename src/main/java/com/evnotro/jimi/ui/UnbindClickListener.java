package com.evnotro.jimi.ui;

import android.view.View;

/**
 * The unbind button of SnsWebActivity asks first: dialog 0 for an account signed in by e-mail,
 * dialog 1 for one signed in with Weibo (it is signed out after).
 */
final class UnbindClickListener implements View.OnClickListener {

    private final SnsWebActivity activity;

    UnbindClickListener(SnsWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showDialog(activity.localUser.getLoginType() == 1 ? 1 : 0);
    }
}
