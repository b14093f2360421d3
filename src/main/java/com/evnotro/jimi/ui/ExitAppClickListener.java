/*
 * Dialog button handler that sends the "action.jimi.full.exit" broadcast, then finishes
 * LoadingActivity.
 */
package com.evnotro.jimi.ui;

import android.content.DialogInterface;
import android.content.Intent;

final class ExitAppClickListener implements DialogInterface.OnClickListener {
    
    private LoadingActivity activity;
    
    ExitAppClickListener(LoadingActivity loadingActivity) {
        this.activity = loadingActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Neither the dialog nor the button index is read, so every button using this listener
        // exits.
        activity.sendBroadcast(new Intent("action.jimi.full.exit"));
        activity.finish();
    }
}
