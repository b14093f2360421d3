package com.evnotro.jimi.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.evnotro.jimi.JimiApp;
import com.evnotro.jimi.utils.JimiUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 内存图片缓存: images held by soft references, which the VM may clear when memory runs low; all
 * are dropped when the app is told memory is low.
 */
public class ImageCacheSoft implements ImageCache, JimiApp.OnLowMemoryListener {

    private final HashMap<String, SoftReference<Bitmap>> images = new HashMap<String, SoftReference<Bitmap>>();

    public ImageCacheSoft(Context context) {
        JimiUtils.getJimiApplication(context).registerOnLowMemoryListener(this);
    }

    @Override
    public synchronized Bitmap get(String url) {
        SoftReference<Bitmap> ref = images.get(url);
        if (ref == null) {
            return null;
        }
        Bitmap bitmap = ref.get();
        if (bitmap == null) {
            images.remove(url);
        }
        return bitmap;
    }

    @Override
    public synchronized void put(String url, Bitmap bitmap) {
        images.put(url, new SoftReference<Bitmap>(bitmap));
    }

    @Override
    public synchronized void invalidate(String url) {
        images.remove(url);
    }

    @Override
    public synchronized void onLowMemoryReceived() {
        images.clear();
    }
}
