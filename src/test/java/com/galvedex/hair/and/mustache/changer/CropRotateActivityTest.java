/*
 * Robolectric tests, with native graphics, that drive CropRotateActivity the way a caller would
 * and read its result through the activity's shadow. startWithPhoto builds a photo that is red on
 * its left half and blue on its right half, saves it as a PNG and registers it on the shadow
 * content resolver under a content Uri. Turns and crops are then checked by sampling colours in
 * the result. done presses Done and decodes the returned JPEG. drag sends a one-finger gesture and
 * then runs the main looper. The tests cover fitting a large photo to the screen and turning it, a
 * crop made by touch, an unreadable Uri, and back.
 */
package com.galvedex.hair.and.mustache.changer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropRotateActivityTest {

    /** Starts the screen as MenuClass does with a picked photo, red on the left half, blue on the right. */
    private static CropRotateActivity startWithPhoto(int width, int height) {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // Columns from width / 2 onward are blue, so a 200-pixel photo has columns 0 to 99 red and
        // 100 to 199 blue.
        for (int x = width / 2; x < width; x++) {
            for (int y = 0; y < height; y++) {
                photo.setPixel(x, y, Color.BLUE);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the input colours are exact. Only the JPEG result needs
        // assertColor's tolerance.
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png.toByteArray()));
        return start(picked);
    }

    private static CropRotateActivity start(Uri uri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropRotateActivity.class).setData(uri);
        // setup() takes the activity through to visible, so its views are laid out and have a size
        // before the tests touch them.
        return Robolectric.buildActivity(CropRotateActivity.class, intent).setup().get();
    }

    private static Bitmap done(CropRotateActivity crop) {
        crop.findViewById(R.id.doneBtn).performClick();
        // The screen must have finished with RESULT_OK before the BytesImage extra is decoded.
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        byte[] bytes = shadowOf(crop).getResultIntent().getByteArrayExtra("BytesImage");
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        HairChangerActivityTest.drag(view, fromX, fromY, toX, toY);
        // Running the main looper lets any work posted by the gesture finish before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLargePhotoIsFittedToTheScreenAndRotateTurnsItClockwise() {
        CropRotateActivity crop = startWithPhoto(1280, 640);
        int width = crop.getResources().getDisplayMetrics().widthPixels;
        crop.findViewById(R.id.rotateBtn).performClick();

        Bitmap result = done(crop);
        // The 1280x640 photo is fitted to the screen width W as W by W/2. After the turn, the
        // result is expected to be W/2 wide and W high.
        assertEquals(width / 2, result.getWidth());
        assertEquals(width, result.getHeight());
        // Red at the top and blue at the bottom means the left half has gone to the top, which is
        // a clockwise quarter turn. Each sample point lies in the middle of its half.
        HairChangerActivityTest.assertColor(Color.RED, result.getPixel(width / 4, width / 4));
        HairChangerActivityTest.assertColor(Color.BLUE, result.getPixel(width / 4, width * 3 / 4));
    }

    @Test
    public void aFrameShrunkAndMovedByTouchReturnsThatPartOnly() {
        CropRotateActivity crop = startWithPhoto(200, 100);
        View view = crop.findViewById(R.id.cropImageView);
        // Repeats CropImageView.fit so that photo pixels can be turned into view coordinates for
        // the drag.
        float scale = Math.min(view.getWidth() / 200f, view.getHeight() / 100f);
        float left = (view.getWidth() - 200 * scale) / 2, top = (view.getHeight() - 100 * scale) / 2;

        // The bottom right corner to the middle of the photo, then the frame over to the right half.
        drag(view, left + 200 * scale, top + 100 * scale, left + 100 * scale, top + 50 * scale);
        // After the first drag the frame is 0..100 by 0..50. This drag starts at the frame's
        // centre, so it moves the frame; the step of +100 is exactly the room left before the
        // photo's right side, which brings the frame to 100..200.
        drag(view, left + 50 * scale, top + 25 * scale, left + 150 * scale, top + 25 * scale);

        Bitmap result = done(crop);
        assertEquals(100, result.getWidth());
        assertEquals(50, result.getHeight());
        // Samples near two opposite corners are both blue, so the result holds no red column from
        // the left half.
        HairChangerActivityTest.assertColor(Color.BLUE, result.getPixel(5, 5));
        HairChangerActivityTest.assertColor(Color.BLUE, result.getPixel(95, 45));
    }

    @Test
    public void anUnreadableImageToastsAndCancels() {
        // A file Uri that does not exist makes openInputStream throw, which loadPhoto turns into
        // null.
        CropRotateActivity crop = start(Uri.fromFile(new File("/no/such/photo.jpg")));
        assertEquals(crop.getString(R.string.unreadable), ShadowToast.getTextOfLatestToast());
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }

    @Test
    public void backCancels() {
        CropRotateActivity crop = startWithPhoto(200, 100);
        // Back sets no result itself, so the default RESULT_CANCELED is expected.
        crop.onBackPressed();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }
}
