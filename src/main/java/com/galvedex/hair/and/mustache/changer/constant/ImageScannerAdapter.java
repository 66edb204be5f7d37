package com.galvedex.hair.and.mustache.changer.constant;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Hands a written image to the media scanner, so other apps see it.
 */
public class ImageScannerAdapter {
    private final Context context;

    public ImageScannerAdapter(Context context) {
        this.context = context;
    }

    public void scanImage(String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{"image/jpeg"}, null);
    }
}
