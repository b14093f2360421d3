package com.evnotro.jimi.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evnotro.jimi.R;
import com.evnotro.jimi.image.ImageLoader;
import com.evnotro.jimi.image.ImageProcessor;

import java.util.concurrent.Future;

/**
 * ImageView showing the image at a URL: its default image until the image is loaded (through the
 * app's image cache), and again for a null URL. Loading waits while the view is paused, e.g.
 * during a fling.
 */
public class AsyncImageView extends ImageView implements ImageLoader.ImageLoaderCallback {
	/** Made on the first load, from this view's context. */
	private ImageLoader imageLoader;

	private String url;
	private Bitmap bitmap;
	private Future<?> request;
	private boolean paused;

	private Drawable defaultDrawable;
	private ImageProcessor imageProcessor;
	private BitmapFactory.Options options;
	private AsyncImageView.OnImageViewLoadListener onImageViewLoadListener;

	public AsyncImageView(Context context) {
		this(context, null);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AsyncImageView, defStyle, 0);
		int inDensity = a.getInt(R.styleable.AsyncImageView_inDensity, 0);
		if (inDensity > 0) {
			options = new BitmapFactory.Options();
			options.inDensity = inDensity;
		}
		defaultDrawable = a.getDrawable(R.styleable.AsyncImageView_defaultSrc);
		if (defaultDrawable == null) {
			// Without defaultSrc, android:src is the default image.
			defaultDrawable = getDrawable();
		}
		String attrUrl = a.getString(R.styleable.AsyncImageView_url);
		a.recycle();

		setUrl(attrUrl);
	}

	public String getUrl() {
		return url;
	}

	public boolean isLoaded() {
		return bitmap != null;
	}

	public void setUrl(String url) {
		setUrl(url, false);
	}

	/**
	 * Shows the image at the URL. A URL already shown is loaded again only when reload is true; a
	 * null or empty URL shows the default image.
	 */
	public void setUrl(String url, boolean reload) {
		if (!reload && bitmap != null && url != null && url.equals(this.url)) {
			return;
		}
		cancel();
		this.url = url;
		bitmap = null;
		showDefault();
		if (!TextUtils.isEmpty(url) && !paused) {
			load();
		}
	}

	/**
	 * While paused no load starts; resuming starts the one that waits.
	 */
	public void setPaused(boolean paused) {
		this.paused = paused;
		if (!paused && bitmap == null && request == null && !TextUtils.isEmpty(url)) {
			load();
		}
	}

	public void setImageProcessor(ImageProcessor imageProcessor) {
		this.imageProcessor = imageProcessor;
	}

	public void setOnImageViewLoadListener(AsyncImageView.OnImageViewLoadListener listener) {
		onImageViewLoadListener = listener;
	}

	public void setDefaultImageResource(int resId) {
		defaultDrawable = getResources().getDrawable(resId);
		if (bitmap == null) {
			showDefault();
		}
	}

	private void showDefault() {
		setImageDrawable(defaultDrawable);
	}

	private void load() {
		if (imageLoader == null) {
			imageLoader = new ImageLoader(getContext());
		}
		request = imageLoader.loadImage(url, this, imageProcessor, options);
	}

	private void cancel() {
		if (request != null) {
			request.cancel(false);
			request = null;
		}
	}

	@Override
	public void onImageLoadingStarted(ImageLoader loader) {
		if (onImageViewLoadListener != null) {
			onImageViewLoadListener.onLoadingStarted(this);
		}
	}

	@Override
	public void onImageLoadingEnded(ImageLoader loader, Bitmap bitmap) {
		request = null;
		this.bitmap = bitmap;
		setImageBitmap(bitmap);
		if (onImageViewLoadListener != null) {
			onImageViewLoadListener.onLoadingEnded(this, bitmap);
		}
	}

	@Override
	public void onImageLoadingFailed(ImageLoader loader, Throwable exception) {
		request = null;
		if (onImageViewLoadListener != null) {
			onImageViewLoadListener.onLoadingFailed(this, exception);
		}
	}

	@Override
	public Parcelable onSaveInstanceState() {
		SavedState ss = new SavedState(super.onSaveInstanceState());
		ss.url = url;
		return ss;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		setUrl(ss.url);
	}

	/**
	 * Told when a load starts, ends with its bitmap, or fails.
	 */
	public interface OnImageViewLoadListener {
		void onLoadingStarted(AsyncImageView imageView);

		void onLoadingEnded(AsyncImageView imageView, Bitmap bitmap);

		void onLoadingFailed(AsyncImageView imageView, Throwable throwable);
	}

	static class SavedState extends BaseSavedState {
		public static final Parcelable.Creator<SavedState> CREATOR = new AsyncImageViewStateCreator();

		String url;

		SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in) {
			super(in);
			url = in.readString();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeString(url);
		}
	}
}
