/*
 * Loads the photo at the intent's Uri at a size that fits the screen and shows it in a
 * CropImageView, where the user moves a crop frame and can turn the photo with CWRotater.
 * loadPhoto reads the Uri twice through decode, once for its size and once for its pixels. The
 * field photo holds the current bitmap; each turn replaces it and hands it back to the view. Done
 * sends the framed part back as a JPEG byte array. If the photo cannot be read, the screen shows a
 * toast and cancels before the view ever gets a bitmap.
 */
package com.galvedex.hair.and.mustache.changer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.galvedex.hair.and.mustache.changer.constant.ConstantData;
import com.galvedex.hair.and.mustache.changer.constant.ScalingUtilities;
import com.galvedex.hair.and.mustache.changer.photocrop.CWRotater;
import com.galvedex.hair.and.mustache.changer.photocrop.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops and turns the photo whose Uri is the intent's data. Done returns the cut photo, encoded,
 * as the extra BytesImage; back returns RESULT_CANCELED.
 */
public class CropRotateActivity extends AppCompatActivity implements View.OnClickListener {
    private CropImageView cropImageView;
    /**
     * The bitmap now shown, replaced by every turn; the view holds the same reference, so
     * getCroppedBitmap always cuts from the latest turn.
     */
    private Bitmap photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_rotate);
        cropImageView = findViewById(R.id.cropImageView);
        findViewById(R.id.rotateBtn).setOnClickListener(this);
        findViewById(R.id.doneBtn).setOnClickListener(this);

        // The screen size in pixels bounds the decoded photo, so a camera-sized image never
        // reaches the view at full size.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        photo = loadPhoto(getIntent().getData(), metrics.widthPixels, metrics.heightPixels);
        // Null covers a stream that cannot be opened or read and data that BitmapFactory cannot
        // decode.
        if (photo == null) {
            Toast.makeText(this, R.string.unreadable, Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
            // The return is needed: CropImageView.setImageBitmap reads the bitmap's width at once
            // and would throw on null.
            return;
        }
        cropImageView.setImageBitmap(photo);
    }

    /**
     * Decodes the image at the largest power-of-two reduction that still covers the screen, then
     * fits it into the screen. Returns null when the image cannot be read.
     */
    private Bitmap loadPhoto(Uri uri, int width, int height) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass fills only outWidth and outHeight and allocates no pixels.
            options.inJustDecodeBounds = true;
            decode(uri, options);
            // The same options object is reused for the real decode, so the bounds flag must be
            // cleared and the sample size started at 1.
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles the sample size while the next halving would still cover the screen on both
            // sides. Example: 4320x7680 on a 1080x1920 screen gives 2, then 4 (1080x1920), and
            // stops because 8 would give 540 wide.
            while (options.outWidth / (options.inSampleSize * 2) >= width && options.outHeight / (options.inSampleSize * 2) >= height) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = decode(uri, options);
            // Only images larger than the screen are scaled down with FIT; smaller ones are kept
            // as decoded. Example: 1280x640 on a 1080x1920 screen becomes 1080x540.
            if (bitmap != null && (bitmap.getWidth() > width || bitmap.getHeight() > height)) {
                bitmap = ConstantData.createScaledBitmap(bitmap, ScalingUtilities.ScalingLogic.FIT, width, height);
            }
            return bitmap;
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        // Each call opens a new stream because the bounds pass has already read the first one;
        // try-with-resources closes it.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rotateBtn:
                // Turning makes a new bitmap, and setImageBitmap resets the frame to the whole
                // turned photo, so any frame the user set before is lost.
                photo = new CWRotater().rotate(photo);
                cropImageView.setImageBitmap(photo);
                break;
            case R.id.doneBtn:
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // The cut follows the frame rounded to whole pixels and is encoded as JPEG at
                // quality 90.
                cropImageView.getCroppedBitmap().compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                setResult(RESULT_OK, new Intent().putExtra("BytesImage", bytes.toByteArray()));
                finish();
                break;
        }
    }
}
