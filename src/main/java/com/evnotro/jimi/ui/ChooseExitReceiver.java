package com.evnotro.jimi.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the login chooser on either exit broadcast and once a login has succeeded.
 */
final class ChooseExitReceiver extends BroadcastReceiver {

    private LoginChooseActivity activity;

    ChooseExitReceiver(LoginChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
