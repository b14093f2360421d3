package com.evnotro.jimi.ui;

/**
 * Cancel in the unbind dialog for an account signed in with Weibo.
 */
final class SnsUnbindNegativeListener extends SnsNegativeListener {

    SnsUnbindNegativeListener(SnsWebActivity activity) {
        super(activity);
    }
}
