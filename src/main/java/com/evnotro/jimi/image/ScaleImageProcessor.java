package com.evnotro.jimi.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * Draws the image into a width x height bitmap: FIT_XY stretches it, FIT_START / FIT_END keep its
 * ratio at one side, any other type keeps its ratio in the centre.
 */
public class ScaleImageProcessor implements ImageProcessor {

    private int width;
    private int height;
    private ImageView.ScaleType scaleType;

    public ScaleImageProcessor(int width, int height, ImageView.ScaleType scaleType) {
        this.width = width;
        this.height = height;
        this.scaleType = scaleType;
    }

    @Override
    public Bitmap processImage(Bitmap bitmap) {
        Matrix.ScaleToFit fit;
        switch (scaleType) {
        case FIT_XY:
            fit = Matrix.ScaleToFit.FILL;
            break;
        case FIT_START:
            fit = Matrix.ScaleToFit.START;
            break;
        case FIT_END:
            fit = Matrix.ScaleToFit.END;
            break;
        default:
            fit = Matrix.ScaleToFit.CENTER;
            break;
        }
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, width, height), fit);
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(output).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return output;
    }
}
