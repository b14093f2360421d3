package com.evnotro.jimi.image;

import android.graphics.Bitmap;

/**
 * Turns a loaded image into the one that is shown.
 */
public interface ImageProcessor {

    Bitmap processImage(Bitmap bitmap);
}
