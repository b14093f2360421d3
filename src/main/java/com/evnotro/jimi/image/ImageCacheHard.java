package com.evnotro.jimi.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.evnotro.jimi.JimiApp;
import com.evnotro.jimi.utils.BaseDiskCache;
import com.evnotro.jimi.utils.DiskCache;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;

/**
 * 硬盘图片缓存: every image is written to the disk cache on the external storage, and the recent
 * ones are also held in memory (up to an eighth of the VM's memory). A miss in memory is read back
 * from the disk. Low memory empties the memory part only.
 */
public class ImageCacheHard implements ImageCache, JimiApp.OnLowMemoryListener {

    private static final String TAG = "ImageCacheHard";

    private final LruCache<String, Bitmap> memory;
    private final DiskCache disk;

    public ImageCacheHard(Context context) {
        memory = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        disk = BaseDiskCache.getInstance();
        JimiUtils.getJimiApplication(context).registerOnLowMemoryListener(this);
    }

    @Override
    public Bitmap get(String url) {
        Bitmap bitmap = memory.get(url);
        if (bitmap == null) {
            bitmap = disk.getCacheImage(url);
            if (bitmap != null) {
                Logger.cache().d(TAG, "从硬盘读取图片：" + url);
                memory.put(url, bitmap);
            }
        }
        return bitmap;
    }

    @Override
    public void put(String url, Bitmap bitmap) {
        memory.put(url, bitmap);
        disk.store(url, bitmap);
    }

    @Override
    public void invalidate(String url) {
        memory.remove(url);
        disk.invalidate(url);
    }

    @Override
    public void onLowMemoryReceived() {
        memory.evictAll();
    }
}
