/*
 * Puts the activity's current cursor into the message adapter, scrolls the message list to the
 * bottom, then closes the progress dialog.
 */
package com.evnotro.jimi.ui;

final class PrivateChatRefreshRunnable implements Runnable {

    private LoadPrivateMessagesTask holder;

    PrivateChatRefreshRunnable(LoadPrivateMessagesTask holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        // The cursor is swapped before scrolling, so the bottom selection uses the newly loaded
        // rows.
        holder.activity.msgAdapter.changeCursor(holder.activity.cursor);
        holder.activity.chatRoom.setMessageListBottomSelection();
        holder.activity.dismissProgressDialog();
    }
}
