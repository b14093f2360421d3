/*
 * An AsyncImageView that also uploads a local image through a shared ImageLoader and relays the
 * loader's ImageLoadCallback events to an ImageViewUploadListener. upload stores the upload path,
 * can cancel the running task first, and starts a new one when its thumbnailUpload flag is true.
 * startLoad keeps the returned Future so that cancelUpload and isUploadCancelled can act on it. On
 * success the result string becomes the image id. imageUrls holds the full image URL at index 0
 * and the thumbnail URL at index 1.
 */
package com.evnotro.jimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.evnotro.jimi.image.ImageLoadCallback;
import com.evnotro.jimi.image.ImageLoader;

import java.util.concurrent.Future;

public class UploadImageView extends AsyncImageView implements
        ImageLoadCallback {
    public static final String TAG = UploadImageView.class.getSimpleName();
    /**
     * Static, so one loader serves every instance; it is built on the first startLoad with that
     * call's context.
     */
    private static ImageLoader imageLoader;
    private String imageId;
    private String uploadUrl;
    private ImageViewUploadListener uploadListener;
    /**
     * Future of the running upload; null before the first start and after cancelUpload.
     */
    private Future loadTask;
    /**
     * Index 0 is the full image URL and index 1 the thumbnail URL; setImageUrls replaces the whole
     * array and may set it to null.
     */
    String[] imageUrls = new String[2];
    Context context;
    /**
     * Set true on a successful upload; MessageListItem resets it through setSucceed.
     */
    boolean succeed;

    public UploadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initClickListener();
    }

    public UploadImageView(Context context, String uploadUrl) {
        super(context, null);
        this.uploadUrl = uploadUrl;
        this.context = context;
        initClickListener();
    }

    private void initClickListener() {
        setOnClickListener(new UploadImageViewClickListener(this));
    }

    public void startLoad(Context context) {
        if (imageLoader == null)
            imageLoader = new ImageLoader(context);
        // Uses the current uploadUrl, so setUploadUrl or upload must run first; upload cancels the
        // previous task first only when asked to.
        loadTask = imageLoader.upload(uploadUrl, this);
    }

    @Override
    public void onLoadStart(ImageLoader loader) {
        if (uploadListener != null)
            uploadListener.onUploadStart(this);
    }

    @Override
    public void onLoadProgress(ImageLoader loader, int progress) {
        if (uploadListener != null)
            uploadListener.onUploadProgress(this, progress);
    }

    @Override
    public void onLoadSuccess(ImageLoader loader, String result) {
        // The success flag and the image id are recorded only when a listener is set.
        if (uploadListener != null) {
            succeed = true;
            setImageId(result);
            uploadListener.onUploadSuccess(this, result);
        }
    }

    @Override
    public void onLoadFailed(ImageLoader loader, Throwable throwable) {
        if (uploadListener != null) {
            uploadListener.onUploadFailed(this, throwable);
        }
    }

    @Override
    public void setUrls(String imageUrl, String thumbnailUrl) {
        // Only the full image URL is displayed; the thumbnail URL is only stored.
        super.setUrl(imageUrl);
        imageUrls[0] = imageUrl;
        imageUrls[1] = thumbnailUrl;
    }

    public void upload(String uploadUrl, boolean thumbnailUpload) {
        upload(uploadUrl, thumbnailUpload, false);
    }

    public void upload(String uploadUrl, boolean thumbnailUpload,
            boolean cancelCurrent) {
        // The path is stored even when no upload starts, so a later startLoad uses it.
        setUploadUrl(uploadUrl);

        // Cancelling comes before the new start, so the old Future is cancelled rather than simply
        // replaced.
        if (cancelCurrent)
            cancelUpload();

        if (thumbnailUpload)
            startLoad(context);
    }

    public void cancelUpload() {
        // After a cancel the task is null, so a second call finds nothing and the listener hears
        // onUploadCancelled once per task.
        if (loadTask != null && !isUploadCancelled()) {
            loadTask.cancel(true);
            loadTask = null;
            if (uploadListener != null)
                uploadListener.onUploadCancelled(this);
        }
    }

    public void setThumbnailUrl(String thumbnailUrl, boolean loadImage) {
        super.setUrl(thumbnailUrl);
        imageUrls[1] = thumbnailUrl;
    }

    public final boolean isUploadCancelled() {
        // A null task counts as not cancelled, so this is false before any upload and after
        // cancelUpload clears the task.
        return loadTask == null ? false : loadTask.isCancelled();
    }

    public String getImageId() {
        return imageId;
    }

    public String[] getImageUrls() {
        return imageUrls;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public ImageViewUploadListener getmImageViewUploadListener() {
        return uploadListener;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setImageUrl(String imageUrl) {
        // Replaces the whole array with {imageUrl, null}, which clears the thumbnail slot.
        setImageUrls(new String[] {
            imageUrl, null
        });
    }

    public void setImageUrls(String[] imageUrls) {
        this.imageUrls = imageUrls;
        // A null array leaves the displayed URL unchanged.
        if (this.imageUrls != null)
            setUrl(this.imageUrls[0]);
    }

    public void setOnImageViewUploadListener(
            ImageViewUploadListener imageViewUploadListener) {
        this.uploadListener = imageViewUploadListener;
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

}
