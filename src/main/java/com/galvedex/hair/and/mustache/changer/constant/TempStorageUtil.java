package com.galvedex.hair.and.mustache.changer.constant;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * The image to share is written to a folder of its own beside HairMustacheChanger, so it does
 * not show in My Work. The app's FileProvider covers this folder.
 */
public class TempStorageUtil {

    private static File folder() {
        return new File(Environment.getExternalStorageDirectory(), "HairMustacheChangerTemp");
    }

    public static String save(Bitmap bitmap, Context context) throws IOException {
        File folder = folder();
        folder.mkdirs();
        File file = File.createTempFile("share", ".jpg", folder);
        SaveToStorageUtil.writeJpeg(bitmap, file);
        return file.getAbsolutePath();
    }

    public static void deleteFolder() {
        File[] files = folder().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        folder().delete();
    }
}
