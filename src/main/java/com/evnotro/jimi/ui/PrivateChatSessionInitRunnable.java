/*
 * Builds a new PrivateChatListAdapter over the activity's cursor, passing the activity as both of
 * its first two arguments. It then attaches the adapter to the list view and hides the empty view.
 */
package com.evnotro.jimi.ui;

final class PrivateChatSessionInitRunnable implements Runnable {

    private SessionQueryRunnable holder;

    PrivateChatSessionInitRunnable(SessionQueryRunnable holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        holder.activity.adapter = new PrivateChatListAdapter(holder.activity, holder.activity,
                holder.activity.cursor);
        holder.activity.listView.setAdapter(holder.activity.adapter);
        holder.activity.hideEmptyView();
    }
}
