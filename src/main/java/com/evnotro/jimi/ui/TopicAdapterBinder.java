/*
 * For each tab, wraps that tab's cursor in a TopicListAdapter, sets the activity as its listener
 * and attaches it to the tab's list view. It then binds the IM service.
 */
package com.evnotro.jimi.ui;

import android.content.Context;

import com.evnotro.jimi.ui.adapters.TopicListAdapter;

final class TopicAdapterBinder implements Runnable {
    private TopicLoadRunnable holder;
    
    TopicAdapterBinder(TopicLoadRunnable holder) {
        this.holder = holder;
    }
    
    @Override
    public final void run() {
        // The loop length follows cursors, so topicAdapters and listViews must have at least as
        // many slots. This must run on the UI thread, since it calls setAdapter.
        for(int tabIndex=0;tabIndex < holder.activity.cursors.length;tabIndex++) {
            holder.activity.topicAdapters[tabIndex] = new TopicListAdapter(holder.activity,holder.activity.cursors[tabIndex], true);
            holder.activity.topicAdapters[tabIndex].setTopicListListener(holder.activity);
            holder.activity.listViews[tabIndex].setAdapter(holder.activity.topicAdapters[tabIndex]);
        }
        
        // The binding is made through the application context, so it is not tied to this
        // activity's context. BIND_AUTO_CREATE starts the service if needed, and binding begins
        // only after every adapter exists.
        holder.activity.getApplicationContext().bindService(TopicSegmentActivity.serviceIntent, holder.activity.serviceConnection, Context.BIND_AUTO_CREATE);
    }
    
}
