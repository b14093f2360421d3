/*
 * When run, refreshes the current tab of the activity held by the given service connection.
 */
package com.evnotro.jimi.ui;

final class ReloadRunnable implements Runnable {

    private MyJimiServiceConnection holder;

    ReloadRunnable(MyJimiServiceConnection holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        holder.activity.refreshCurrentTab();
    }
}
