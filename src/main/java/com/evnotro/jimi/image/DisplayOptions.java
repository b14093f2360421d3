package com.evnotro.jimi.image;

/**
 * How ViewImage shows a loaded image: as it is, or cut to a circle (an ellipse for an image that
 * is not square).
 */
public class DisplayOptions {

    private final ImageProcessor processor;

    public DisplayOptions(boolean circle) {
        // Corner radii larger than half a side are cut down to it, which leaves a circle.
        this.processor = circle ? new MaskImageProcessor(Integer.MAX_VALUE) : null;
    }

    /** Applied to each loaded image; null for none. */
    public ImageProcessor getProcessor() {
        return processor;
    }
}
