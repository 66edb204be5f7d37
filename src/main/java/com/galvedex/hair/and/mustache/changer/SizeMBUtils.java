/*
 * Reports Java heap figures from Runtime and estimates a resource bitmap's memory size; despite
 * the names, every method returns bytes, not megabytes.
 */
package com.galvedex.hair.and.mustache.changer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;

public class SizeMBUtils {

    static final float BYTES_IN_PIXEL = 4.0f;

    public static float megaBytesFree() {
        final float maxMemory = megaBytesAvailable();
        final float usedRuntime = Runtime.getRuntime().totalMemory();

        return (maxMemory-usedRuntime);
    }

    public static float megaBytesUsed(){
        return Runtime.getRuntime().totalMemory();
    }

    public static float megaBytesAvailable() {
        return Runtime.getRuntime().maxMemory();
    }

    /**
     * Decodes the resource and multiplies width by height by 4 bytes per pixel, so a 100 x 50
     * image gives 20000.
     */
    public static float readBitmapInfo(Context context,int id) {
        Resources res = context.getResources();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        BitmapFactory.decodeResource(res, id, options);
        return BYTES_IN_PIXEL*options.outWidth*options.outHeight;
    }
}
