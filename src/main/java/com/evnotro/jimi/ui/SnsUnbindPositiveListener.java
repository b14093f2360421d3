package com.evnotro.jimi.ui;

/**
 * OK in the unbind dialog for an account signed in with Weibo.
 */
final class SnsUnbindPositiveListener extends SnsPositiveListener {

    SnsUnbindPositiveListener(SnsWebActivity activity) {
        super(activity);
    }
}
