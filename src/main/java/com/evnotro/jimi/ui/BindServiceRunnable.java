/*
 * When run, binds MainSegmentActivity's service connection to the shared service intent with
 * BIND_AUTO_CREATE, so the service is created if it is not already running.
 */
package com.evnotro.jimi.ui;

import android.content.Context;

final class BindServiceRunnable implements Runnable {
    
    private SaveContactRunnable owner;
    
    BindServiceRunnable(SaveContactRunnable owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        owner.activity.bindService(MainSegmentActivity.serviceIntent, owner.activity.serviceConnection, Context.BIND_AUTO_CREATE);
    }
}
