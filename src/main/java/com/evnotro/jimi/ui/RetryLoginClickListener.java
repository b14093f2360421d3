/*
 * Dialog button handler that reruns LoadingActivity's current loading step, whichever button or
 * dialog triggered it.
 */
package com.evnotro.jimi.ui;

import android.content.DialogInterface;

final class RetryLoginClickListener implements DialogInterface.OnClickListener {
    
    private LoadingActivity activity;
    
    RetryLoginClickListener(LoadingActivity loadingActivity) {
        this.activity = loadingActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.performRequest(activity.loadingStep);
    }
}
