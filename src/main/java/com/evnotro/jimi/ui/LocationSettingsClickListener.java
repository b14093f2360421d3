/*
 * Dialog button handler that opens the system location source settings for a result, letting
 * LoadingActivity react under REQUEST_LOCATION_SETTINGS when the user returns.
 */
package com.evnotro.jimi.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.evnotro.jimi.R;
import com.evnotro.jimi.utils.NotificationUtils;

final class LocationSettingsClickListener implements DialogInterface.OnClickListener {
    
    private LoadingActivity activity;
    
    LocationSettingsClickListener(LoadingActivity loadingActivity) {
        this.activity = loadingActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            // The result arrives in LoadingActivity under this request code once the settings
            // screen closes.
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), LoadingActivity.REQUEST_LOCATION_SETTINGS);
        } catch(ActivityNotFoundException anf) {
            // A device with no location settings screen gets a toast instead of a crash.
            NotificationUtils.ToastReasonForMsg(activity, activity.getString(R.string.ui_loadingactivity_location_not_found));
        }
    }
}
