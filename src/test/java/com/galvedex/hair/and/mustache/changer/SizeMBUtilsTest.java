/*
 * Checks that SizeMBUtils.readBitmapInfo gives the decoded resource's size at four bytes a pixel
 * (ARGB_8888). For example, a 100×50 image gives 20000.
 */
package com.galvedex.hair.and.mustache.changer;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SizeMBUtilsTest {

    @Test
    public void bitmapInfoIsFourBytesAPixelOfTheResource() {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap header = BitmapFactory.decodeResource(context.getResources(), R.drawable.header);
        // The delta is 0, so the result must equal width × height × 4 of the same decoded drawable
        // exactly.
        assertEquals(4f * header.getWidth() * header.getHeight(), SizeMBUtils.readBitmapInfo(context, R.drawable.header), 0);
    }
}
