package com.evnotro.jimi.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the settings screen when the account signs out.
 */
final class LogoutReceiver extends BroadcastReceiver {

    private SettingsActivity activity;

    LogoutReceiver(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
