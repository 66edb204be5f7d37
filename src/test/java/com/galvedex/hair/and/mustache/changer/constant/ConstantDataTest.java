/*
 * Checks that ConstantData.createScaledBitmap with ScalingLogic.FIT fits a bitmap inside the
 * destination box while keeping its aspect ratio. The limiting side fills the box, and the other
 * side shrinks in proportion.
 */
package com.galvedex.hair.and.mustache.changer.constant;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConstantDataTest {

    /**
     * Builds a blank ARGB_8888 source of the given size and checks only the width and height of
     * the scaled result.
     */
    private static void assertFits(int width, int height, int dstWidth, int dstHeight, int expectedWidth, int expectedHeight) {
        Bitmap src = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Bitmap scaled = ConstantData.createScaledBitmap(src, ScalingUtilities.ScalingLogic.FIT, dstWidth, dstHeight);
        assertEquals(expectedWidth, scaled.getWidth());
        assertEquals(expectedHeight, scaled.getHeight());
    }

    @Test
    public void fitKeepsTheAspectRatioInsideTheBox() {
        // 200×100 into a 100×100 box is limited by width, so it gives 100×50; the next line is the
        // transposed case.
        assertFits(200, 100, 100, 100, 100, 50);
        assertFits(100, 200, 100, 100, 50, 100);
        // 121×61 into 60×30: the height limits it and the width is 30 × 121 / 61 ≈ 59.5. The
        // expected 60 rules out plain truncation, which would give 59.
        assertFits(121, 61, 60, 30, 60, 30);
    }
}
