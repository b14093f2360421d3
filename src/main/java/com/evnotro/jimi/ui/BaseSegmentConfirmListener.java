/*
 * Ignores which button was pressed and passes the activity, plus whether the checkbox is ticked at
 * click time, to BaseSegmentActivity.exitApplication.
 */
package com.evnotro.jimi.ui;

import android.content.DialogInterface;
import android.widget.CheckBox;

final class BaseSegmentConfirmListener implements DialogInterface.OnClickListener {

    private CheckBox checkBox;
    private BaseSegmentActivity activity;

    BaseSegmentConfirmListener(BaseSegmentActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The checkbox is read here rather than in the constructor, so the user's latest choice
        // counts.
        BaseSegmentActivity.exitApplication(activity, checkBox.isChecked());
    }
}
