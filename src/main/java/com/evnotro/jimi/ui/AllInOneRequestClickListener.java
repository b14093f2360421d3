/*
 * Dialog button handler that makes LoadingActivity run the all-in-one request step, whatever the
 * button index or dialog passed in.
 */
package com.evnotro.jimi.ui;

import android.content.DialogInterface;

final class AllInOneRequestClickListener implements DialogInterface.OnClickListener {
    
    private LoadingActivity activity;
    
    AllInOneRequestClickListener(LoadingActivity loadingActivity) {
        this.activity = loadingActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.performRequest(LoginType.ALL_IN_ONE_REQUEST);
    }
}
