/*
 * Swaps the activity's current cursor into its contact adapter, then shows the main chat room,
 * reaching the activity through the holder.
 */
package com.evnotro.jimi.ui;

final class NearbyRefreshRunnable implements Runnable {

    private MultichatQueryRunnable holder;

    NearbyRefreshRunnable(MultichatQueryRunnable holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        holder.activity.contactAdapter.changeCursor(holder.activity.cursor);
        holder.activity.showMainChatRoom();
    }
}
