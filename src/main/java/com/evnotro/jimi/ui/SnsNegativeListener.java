package com.evnotro.jimi.ui;

import android.content.DialogInterface;

/**
 * Cancel in an unbind dialog of SnsWebActivity: the account stays bound.
 */
class SnsNegativeListener implements DialogInterface.OnClickListener {

    SnsNegativeListener(SnsWebActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
