package com.evnotro.jimi.viewimage;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gestures of an ImageViewTouch: a double tap steps the zoom about the tapped point, a scroll
 * moves the zoomed image, a fling on the unzoomed image turns the page, and a single tap goes to
 * the view's GestureCallback.
 */
final class GestureListener extends GestureDetector.SimpleOnGestureListener {

	private final ImageViewTouch view;

	GestureListener(ImageViewTouch view) {
		this.view = view;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if (view.gestureCallback != null) {
			view.gestureCallback.onSingleTap();
		}
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		view.zoomTo(view.cycleZoom(view.getScale(), view.getMaxZoom()), e.getX(), e.getY(), 200f);
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (view.getScale() > 1f) {
			view.panBy(-distanceX, -distanceY);
		}
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (view.getScale() <= 1f && Math.abs(velocityX) > Math.abs(velocityY)
				&& view.gestureCallback != null) {
			view.gestureCallback.onFling(velocityX < 0 ? 1 : -1);
		}
		return true;
	}
}
