package com.evnotro.jimi.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class LoadingActivityReceiver extends BroadcastReceiver {

    private LoadingActivity activity;

    LoadingActivityReceiver(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (action.equals("action.jimi.full.exit")) {
            activity.cancelTasks();
            activity.finish();
        } else if (action.equals("action.jimi.new.versioin.update.cancel")) {
            LoadingActivity.ensureToLogin(activity);
        }
    }
}
