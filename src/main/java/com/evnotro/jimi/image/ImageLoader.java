/*
 * A load starts with loadImage, which wraps a LoadTask in a FutureTask and runs it on the app's
 * thread pool. The task reports start, looks the URL up in the cache, downloads and caches it on a
 * miss, applies the processor, and reports the result. Callbacks go through a Handler on the main
 * looper, and each one checks the future at delivery time, so cancelling it drops any callback not
 * yet delivered.
 */
package com.evnotro.jimi.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.evnotro.jimi.utils.FileUtil;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Loads images by URL on the app's thread pool: from the image cache when it holds the URL, else
 * from the network, then into the cache. The processor is applied to the result, and the callback
 * is called on the main thread unless the load was cancelled.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";
    private static final int TIMEOUT = 60 * 1000;

    public interface ImageLoaderCallback {
        void onImageLoadingStarted(ImageLoader loader);

        void onImageLoadingEnded(ImageLoader loader, Bitmap bitmap);

        void onImageLoadingFailed(ImageLoader loader, Throwable exception);
    }

    private Context context;
    private ImageCache cache;
    /**
     * Tied to the main looper, so callbacks run on the main thread whichever thread built the
     * loader.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Uses the app's disk-backed image cache (its memory cache without external storage).
     */
    public ImageLoader(Context context) {
        this(context, JimiUtils.getImageCache(context, true));
    }

    public ImageLoader(Context context, ImageCache cache) {
        // The application context keeps a long-running load from holding on to the calling screen.
        this.context = context.getApplicationContext();
        this.cache = cache;
    }

    public Future<?> loadImage(String url, ImageLoaderCallback callback, ImageProcessor processor,
            BitmapFactory.Options options) {
        LoadTask task = new LoadTask(url, callback, processor, options);
        FutureTask<Void> future = new FutureTask<Void>(task, null);
        // The future is set before the task is submitted, so every callback post can read it.
        task.future = future;
        JimiUtils.runOnThreadPool(context, future);
        return future;
    }

    private Bitmap download(String url, BitmapFactory.Options options) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Any status other than 200 counts as a failure and reaches the callback as an
            // IOException.
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " for " + url);
            }
            InputStream in = connection.getInputStream();
            byte[] data = FileUtil.readInputStream(in);
            // decodeByteArray gives null for data it can't read, which is turned into an
            // IOException like a bad status.
            Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length, options);
            if (bitmap == null) {
                throw new IOException("Not an image: " + url);
            }
            return bitmap;
        } finally {
            // The connection is released on success and on every failure path.
            connection.disconnect();
        }
    }

    private final class LoadTask implements Runnable {

        private String url;
        private ImageLoaderCallback callback;
        private ImageProcessor processor;
        private BitmapFactory.Options options;
        Future<?> future;

        LoadTask(String url, ImageLoaderCallback callback, ImageProcessor processor,
                BitmapFactory.Options options) {
            this.url = url;
            this.callback = callback;
            this.processor = processor;
            this.options = options;
        }

        @Override
        public void run() {
            // Start is posted before the cache lookup, so even a cache hit reports start and then
            // end.
            post(0, null, null);
            try {
                Bitmap bitmap = cache.get(url);
                if (bitmap == null) {
                    Logger.cache().d(TAG, "下载图片：" + url);
                    bitmap = download(url, options);
                    // The cache holds the image before processing, so loads of one URL with
                    // different processors share one download.
                    cache.put(url, bitmap);
                }
                if (processor != null) {
                    bitmap = processor.processImage(bitmap);
                }
                post(1, bitmap, null);
            } catch (Exception e) {
                Logger.cache().e(TAG, "图片加载失败：" + url, e);
                post(2, null, e);
            }
        }

        /**
         * what: 0 started, 1 ended, 2 failed.
         */
        private void post(final int what, final Bitmap bitmap, final Throwable error) {
            // Without a callback the load still runs and fills the cache; only the reports are
            // skipped.
            if (callback == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked on the main thread when the message runs, so a cancel made after
                    // posting but before delivery still drops it; all three messages go through
                    // one Handler, so they arrive in the order posted.
                    if (future.isCancelled()) {
                        return;
                    }
                    if (what == 0) {
                        callback.onImageLoadingStarted(ImageLoader.this);
                    } else if (what == 1) {
                        callback.onImageLoadingEnded(ImageLoader.this, bitmap);
                    } else {
                        callback.onImageLoadingFailed(ImageLoader.this, error);
                    }
                }
            });
        }
    }
}
