/*
 * Dialog button handler that sends the "action.jimi.full.exit" broadcast and then finishes
 * LoadingActivity.
 */
package com.evnotro.jimi.ui;

import android.content.DialogInterface;
import android.content.Intent;

final class ExitAppAltClickListener implements DialogInterface.OnClickListener {
    
    private LoadingActivity activity;
    
    ExitAppAltClickListener(LoadingActivity loadingActivity) {
        this.activity = loadingActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog and button index are ignored, so any button wired here exits.
        activity.sendBroadcast(new Intent("action.jimi.full.exit"));
        activity.finish();
    }
}
