package com.evnotro.jimi.ui;

import android.content.DialogInterface;

/**
 * Positive button of BaseActivity's exit dialog: exits the application fully.
 */
final class ExitDialogOkListener implements DialogInterface.OnClickListener {

    private BaseActivity activity;

    ExitDialogOkListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.exitApp(true);
    }
}
