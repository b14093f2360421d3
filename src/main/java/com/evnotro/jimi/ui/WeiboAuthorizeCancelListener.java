/*
 * Cancel listener for the authorization progress dialog; cancelling it, for example with the back
 * key, runs nothing, so page loading and any authorization task go on.
 */
package com.evnotro.jimi.ui;

import android.content.DialogInterface;

final class WeiboAuthorizeCancelListener implements DialogInterface.OnCancelListener {

    private WeiboAuthorizeAcitvity activity;

    WeiboAuthorizeCancelListener(WeiboAuthorizeAcitvity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}
