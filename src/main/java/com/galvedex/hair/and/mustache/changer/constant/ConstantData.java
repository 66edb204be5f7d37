package com.galvedex.hair.and.mustache.changer.constant;

import android.graphics.Bitmap;

public class ConstantData {

    /**
     * With FIT the result is the largest size inside dstWidth x dstHeight that keeps the source's
     * aspect ratio: 200x100 into 100x100 gives 100x50.
     */
    public static Bitmap createScaledBitmap(Bitmap src, ScalingUtilities.ScalingLogic scalingLogic, int dstWidth, int dstHeight) {
        float srcAspect = (float) src.getWidth() / src.getHeight();
        int width = dstWidth;
        int height = Math.round(dstWidth / srcAspect);
        if (height > dstHeight) {
            width = Math.round(dstHeight * srcAspect);
            height = dstHeight;
        }
        return Bitmap.createScaledBitmap(src, width, height, true);
    }
}
