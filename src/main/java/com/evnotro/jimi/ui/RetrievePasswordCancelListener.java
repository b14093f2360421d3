/*
 * Cancelling the progress dialog cancels the presenter's task; a cancelled AsyncTask skips
 * onPostExecute, so no result reaches the screen.
 */
package com.evnotro.jimi.ui;

import android.content.DialogInterface;

/**
 * RetrievePasswordActivity's progress dialog, cancelled: the request is given up.
 */
final class RetrievePasswordCancelListener implements DialogInterface.OnCancelListener {

    private RetrievePasswordActivity activity;

    RetrievePasswordCancelListener(RetrievePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.presenter.cancel();
    }
}
