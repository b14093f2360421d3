/*
 * Dialog button handler that reruns LoadingActivity's current loading step, ignoring which button
 * was pressed.
 */
package com.evnotro.jimi.ui;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {
    
    private LoadingActivity activity;
    
    RetryClickListener(LoadingActivity loadingActivity) {
        this.activity = loadingActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.performRequest(activity.loadingStep);
    }
}
