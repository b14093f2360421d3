package com.evnotro.jimi.image;

import android.graphics.Bitmap;

import com.evnotro.jimi.utils.ImageUtil;

/**
 * Rounds the image's corners to the radius in pixels.
 */
public class MaskImageProcessor implements ImageProcessor {

    private int radius;

    public MaskImageProcessor(int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap processImage(Bitmap bitmap) {
        return ImageUtil.getRoundedCornerBitmap(bitmap, radius);
    }
}
