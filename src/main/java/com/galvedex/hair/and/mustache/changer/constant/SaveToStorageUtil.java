package com.galvedex.hair.and.mustache.changer.constant;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SaveToStorageUtil {

    /**
     * Writes the bitmap as a new JPEG into the HairMustacheChanger folder of external storage,
     * the folder that My Work lists. Throws when the file cannot be written.
     */
    public static void saveBitmap(Bitmap bitmap) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), "HairMustacheChanger");
        folder.mkdirs();
        writeJpeg(bitmap, File.createTempFile("HairMustache", ".jpg", folder));
    }

    static void writeJpeg(Bitmap bitmap, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("Cannot encode " + file);
            }
        }
    }
}
