package com.galvedex.hair.and.mustache.changer.dragListener;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * One overlay: its bitmap, and in the matrix where it stands on the view, its scale and its turn.
 */
public class DraggableBitmap {
    final Bitmap bitmap;
    final Matrix matrix = new Matrix();

    public DraggableBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Whether the view point (x, y) falls on the bitmap, wherever it was moved, scaled or turned.
     */
    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] < bitmap.getWidth() && point[1] < bitmap.getHeight();
    }
}
