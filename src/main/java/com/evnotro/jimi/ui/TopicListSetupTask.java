package com.evnotro.jimi.ui;

import android.content.Context;

import com.evnotro.jimi.ui.adapters.TopicListAdapter;

final class TopicListSetupTask implements Runnable {

    private MyJimiTopicLoader loader;

    TopicListSetupTask(MyJimiTopicLoader loader) {
        this.loader = loader;
    }
    
    @Override
    public void run() {
        for (int i = 0; i < loader.activity.topicCursors.length; i++) {
            loader.activity.topicAdapters[i] = new TopicListAdapter(loader.activity, loader.activity.topicCursors[i], true);
            loader.activity.topicAdapters[i].setTopicListListener(loader.activity);
            loader.activity.topicListViews[i].setAdapter(loader.activity.topicAdapters[i]);
        }
        loader.activity.getApplicationContext().bindService(MyJimiActivity.serviceIntent, loader.activity.serviceConnection, Context.BIND_AUTO_CREATE);
    }
}
