package com.galvedex.hair.and.mustache.changer.photocrop;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class BitmapScaler {

    /**
     * Options for loading saved images; cache decides whether they are kept in memory and on disk.
     */
    public static DisplayImageOptions getDisplayImageOptions(boolean cache) {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(cache)
                .cacheOnDisk(cache)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
