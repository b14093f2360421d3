package com.evnotro.jimi.image;

import android.graphics.Bitmap;

/**
 * Runs its processors one after the other, each on the result of the one before.
 */
public class ChainImageProcessor implements ImageProcessor {

    private ImageProcessor[] processors;

    public ChainImageProcessor(ImageProcessor... processors) {
        this.processors = processors;
    }

    @Override
    public Bitmap processImage(Bitmap bitmap) {
        for (ImageProcessor processor : processors) {
            bitmap = processor.processImage(bitmap);
        }
        return bitmap;
    }
}
