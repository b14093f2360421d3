package com.evnotro.jimi.viewimage;

import android.view.ScaleGestureDetector;

/**
 * Pinch zoom of an ImageViewTouch, about the fingers' focus point.
 */
final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

	private final ImageViewTouch view;

	ScaleListener(ImageViewTouch view) {
		this.view = view;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		view.zoomTo(view.getScale() * detector.getScaleFactor(), detector.getFocusX(),
				detector.getFocusY());
		return true;
	}
}
