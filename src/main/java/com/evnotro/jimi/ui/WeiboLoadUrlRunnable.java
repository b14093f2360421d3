/*
 * When run, loads the activity's authorizeUrl into its WebView; onCreate posts it only after the
 * URL and client are set.
 */
package com.evnotro.jimi.ui;

final class WeiboLoadUrlRunnable implements Runnable {

    private WeiboAuthorizeAcitvity activity;

    WeiboLoadUrlRunnable(WeiboAuthorizeAcitvity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.webView.loadUrl(activity.authorizeUrl);
    }
}
