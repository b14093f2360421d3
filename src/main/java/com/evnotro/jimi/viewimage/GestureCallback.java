package com.evnotro.jimi.viewimage;

/**
 * What an ImageViewTouch reports to its page: a single tap, and a fling while the image is not
 * zoomed in (direction 1 to the next image, -1 to the previous one).
 */
public interface GestureCallback {

	void onSingleTap();

	void onFling(int direction);
}
