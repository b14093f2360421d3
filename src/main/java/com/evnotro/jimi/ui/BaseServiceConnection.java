/*
 * Marks the activity as bound or unbound, and hands over the service only when the binder is
 * JimiImService's own.
 */
package com.evnotro.jimi.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evnotro.jimi.JimiImService;

/**
 * Connection of BaseActivity.bindImService: hands the bound JimiImService to the screen.
 */
final class BaseServiceConnection implements ServiceConnection {

    private BaseActivity activity;

    BaseServiceConnection(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Set even for another binder type, which then gets no onImServiceConnected call.
        activity.serviceBound = true;
        if (service instanceof JimiImService.JimiImBinder) {
            activity.onImServiceConnected(((JimiImService.JimiImBinder) service).getService());
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the flag is cleared; the activity isn't told.
        activity.serviceBound = false;
    }
}
