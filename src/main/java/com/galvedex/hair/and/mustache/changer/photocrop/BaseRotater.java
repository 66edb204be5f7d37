package com.galvedex.hair.and.mustache.changer.photocrop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Turns a bitmap by mDegree degrees, clockwise for positive values. Subclasses fix the angle.
 */
public abstract class BaseRotater {
    int mDegree;

    abstract void setmDegree();

    public Bitmap rotate(Bitmap bm) {
        Matrix matrix = new Matrix();
        matrix.postRotate(mDegree);
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }
}
