package com.evnotro.jimi.viewimage;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that fits its bitmap into the view (the base matrix) and zooms and moves it with a
 * second matrix (scale 1 is the fitted size). A zoom can be animated; the image is kept centred
 * while it is smaller than the view and its edges are kept at the view's edges otherwise.
 */
public class ImageViewBase extends ImageView {

	protected final Matrix baseMatrix = new Matrix();
	protected final Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private final float[] matrixValues = new float[9];
	protected BitmapWrapper bitmapWrapper;
	private float maxZoom = 1f;
	/** A bitmap set before the view had a size; it is shown at the first layout. */
	private BitmapWrapper pendingBitmap;
	private boolean pendingReset;

	public ImageViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ImageView.ScaleType.MATRIX);
		initTouch();
	}

	/** Sets up the touch handling of a subclass; called by the constructor. */
	protected void initTouch() {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (pendingBitmap != null) {
			BitmapWrapper bitmap = pendingBitmap;
			pendingBitmap = null;
			setImageBitmapInternal(bitmap, pendingReset);
		} else if (changed && bitmapWrapper != null) {
			fitToView(bitmapWrapper);
			setImageMatrix(getImageViewMatrix());
		}
	}

	/**
	 * Shows the bitmap fitted to the view; reset also drops the zoom and the move.
	 */
	public void setImageBitmapInternal(BitmapWrapper bitmap, boolean reset) {
		if (getWidth() <= 0 && bitmap != null) {
			pendingBitmap = bitmap;
			pendingReset = reset;
			return;
		}
		bitmapWrapper = bitmap;
		super.setImageBitmap(bitmap == null ? null : bitmap.getBitmap());
		if (bitmap != null) {
			fitToView(bitmap);
			// Zoomed in, the image can show up to 4 bitmap pixels on a screen pixel.
			maxZoom = Math.max(1f, 4 * Math.max(bitmap.getWidth() / (float) getWidth(),
					bitmap.getHeight() / (float) getHeight()));
		} else {
			baseMatrix.reset();
			maxZoom = 1f;
		}
		if (reset) {
			suppMatrix.reset();
		}
		setImageMatrix(getImageViewMatrix());
	}

	public BitmapWrapper getBitmapWrapper() {
		return bitmapWrapper;
	}

	public float getMaxZoom() {
		return maxZoom;
	}

	public float getScale() {
		suppMatrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	/** Called with each new scale. */
	protected void updateScale(float newScale) {
	}

	/** Zooms about the centre of the view, over durationMs. */
	public void zoomTo(float scale, float durationMs) {
		zoomTo(scale, getWidth() / 2f, getHeight() / 2f, durationMs);
	}

	/** Zooms about the point, over durationMs; 0 zooms at once. */
	public void zoomTo(float scale, float centerX, float centerY, float durationMs) {
		if (durationMs <= 0) {
			zoomTo(scale, centerX, centerY);
		} else {
			post(new ZoomAnimation(scale, centerX, centerY, durationMs));
		}
	}

	/** Zooms at once about the point, up to the maximum zoom. */
	public void zoomTo(float scale, float centerX, float centerY) {
		scale = Math.min(scale, maxZoom);
		float factor = scale / getScale();
		suppMatrix.postScale(factor, factor, centerX, centerY);
		center();
		setImageMatrix(getImageViewMatrix());
		updateScale(scale);
	}

	/** Moves the zoomed image by dx, dy, within its edges. */
	public void panBy(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
		center();
		setImageMatrix(getImageViewMatrix());
	}

	protected Matrix getImageViewMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	/** Fits the bitmap into the view, keeping its aspect ratio, centred. */
	private void fitToView(BitmapWrapper bitmap) {
		float scale = Math.min(getWidth() / (float) bitmap.getWidth(),
				getHeight() / (float) bitmap.getHeight());
		baseMatrix.reset();
		baseMatrix.postScale(scale, scale);
		baseMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
				(getHeight() - bitmap.getHeight() * scale) / 2f);
	}

	/** Keeps the image centred on an axis where it is smaller than the view, else at its edges. */
	private void center() {
		if (bitmapWrapper == null) {
			return;
		}
		RectF rect = new RectF(0, 0, bitmapWrapper.getWidth(), bitmapWrapper.getHeight());
		getImageViewMatrix().mapRect(rect);
		suppMatrix.postTranslate(shift(rect.left, rect.right, getWidth()),
				shift(rect.top, rect.bottom, getHeight()));
	}

	private static float shift(float start, float end, int size) {
		if (end - start < size) {
			return (size - (end - start)) / 2f - start;
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}

	/** Steps a zoom from the present scale to the target, about a point. */
	private final class ZoomAnimation implements Runnable {
		private final long start = SystemClock.uptimeMillis();
		private final float from = getScale();
		private final float to, centerX, centerY, duration;

		ZoomAnimation(float to, float centerX, float centerY, float duration) {
			this.to = Math.min(to, maxZoom);
			this.centerX = centerX;
			this.centerY = centerY;
			this.duration = duration;
		}

		@Override
		public void run() {
			float time = Math.min(duration, SystemClock.uptimeMillis() - start);
			zoomTo(from + (to - from) * time / duration, centerX, centerY);
			if (time < duration) {
				postDelayed(this, 10);
			}
		}
	}
}
