package com.evnotro.jimi.ui;

import android.content.DialogInterface;

/**
 * The "check your e-mail" dialog's OK: the request is done, the screen closes.
 */
final class CheckEmailOkListener implements DialogInterface.OnClickListener {

    private RetrievePasswordActivity activity;

    CheckEmailOkListener(RetrievePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
