/*
 * Holds one bitmap and passes on its size, through which ImageViewBase fits and bounds it.
 */
package com.evnotro.jimi.viewimage;

import android.graphics.Bitmap;

/**
 * The bitmap that an ImageViewBase shows.
 */
public class BitmapWrapper {

	private final Bitmap bitmap;

	public BitmapWrapper(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}
}
