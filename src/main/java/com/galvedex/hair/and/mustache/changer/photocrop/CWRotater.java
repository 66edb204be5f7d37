/*
 * Rotater whose angle is fixed at 90 degrees, set again on every rotate call before the base
 * rotation runs.
 */
package com.galvedex.hair.and.mustache.changer.photocrop;

import android.graphics.Bitmap;

public class CWRotater extends BaseRotater {

    @Override
    void setmDegree() {
        mDegree = 90;
    }

    @Override
    public Bitmap rotate(Bitmap bm) {
        setmDegree();
        return super.rotate(bm);
    }

}
