package com.evnotro.jimi.image;

import android.graphics.Bitmap;

/**
 * Images kept by their URL.
 */
public interface ImageCache {

    /**
     * The image kept for the URL, or null.
     */
    Bitmap get(String url);

    void put(String url, Bitmap bitmap);

    void invalidate(String url);
}
