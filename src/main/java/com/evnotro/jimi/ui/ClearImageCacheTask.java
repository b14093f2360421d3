package com.evnotro.jimi.ui;

import android.text.TextUtils;

import com.evnotro.jimi.image.ImageCache;

final class ClearImageCacheTask implements Runnable {
    private TopicChatActivity activity;
    private ImageCache imageCache;

    ClearImageCacheTask(TopicChatActivity activity,ImageCache imageCache) {
        this.activity = activity;
        this.imageCache = imageCache;
    }

    /**
     * Leaves the room first. The topic's large image is dropped from the cache only when a
     * topic and an image key exist.
     */
    @Override
    public final void run() {
        activity.leaveRoom();
        // 清除话题大图的缓存
        if (activity.topic != null && !TextUtils.isEmpty(activity.topic.getLargeImage())) {
            imageCache.invalidate(activity.topic.getLargeImage());
        }
    }
}
