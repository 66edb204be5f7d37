/*
 * Robolectric tests of the saved-work gallery, its adapter's cell recycling, and the detail
 * screen's delete flow. Images are written with SaveToStorageUtil.saveBitmap into the gallery's
 * folder. The folder scan and the thumbnail decoding finish on other threads, so await polls while
 * running the main looper. The detail screen's result goes back to the gallery, which must then
 * rescan and show one image fewer.
 */
package com.galvedex.hair.and.mustache.changer.savework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.ads.AdView;
import com.galvedex.hair.and.mustache.changer.R;
import com.galvedex.hair.and.mustache.changer.constant.SaveToStorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MySaveGalleryTest {
    /**
     * The folder under external storage that the gallery lists; openWithSavedImages creates it so
     * the empty case still has a folder to scan.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "HairMustacheChanger");

    /** Runs the main looper until the condition holds: the scan and the thumbnails load on other threads. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 seconds. Idling the main looper each round runs
        // whatever the background work posted; the final assertion fails the test if the condition
        // never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private MySaveGallery openWithSavedImages(int count) throws Exception {
        // Storage is granted before the images are saved and before the gallery starts, so it
        // scans instead of only toasting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Bitmap image = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < count; i++) {
            SaveToStorageUtil.saveBitmap(image);
        }
        // Creates the folder when count is 0, since nothing else was written.
        folder.mkdirs();
        MySaveGallery gallery = Robolectric.setupActivity(MySaveGallery.class);
        RecyclerView grid = gallery.findViewById(R.id.recyclerView);
        // The grid gets its adapter only once the scan is done, so waiting for it means the file
        // list is known.
        await(() -> grid.getAdapter() != null);
        return gallery;
    }

    private static ImageView cellImage(RecyclerView grid, int position) {
        // Each cell's first child is its image view; positions count laid-out children, so both
        // cells must be laid out first.
        return (ImageView) ((ViewGroup) grid.getChildAt(position)).getChildAt(0);
    }

    @Test
    public void showsTheSavedImagesInAGridUnderTheBanner() throws Exception {
        MySaveGallery gallery = openWithSavedImages(2);
        RecyclerView grid = gallery.findViewById(R.id.recyclerView);
        // Both cells must be laid out and both thumbnails decoded; the banner check follows.
        await(() -> grid.getChildCount() == 2 && cellImage(grid, 0).getDrawable() != null && cellImage(grid, 1).getDrawable() != null);
        assertTrue(((LinearLayout) gallery.findViewById(R.id.adLayout4)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void aRecycledCellDropsItsOldImageAndIgnoresALateLoad() throws Exception {
        ArrayList<String> files = new ArrayList<>();
        // Two PNGs of different colors in the cache folder, named by the color's int value (e.g.
        // Color.RED is -65536). They are passed as file URI strings.
        for (int color : new int[]{Color.RED, Color.BLUE}) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), color + ".png");
            Bitmap image = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            image.eraseColor(color);
            try (FileOutputStream out = new FileOutputStream(file)) {
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            files.add(Uri.fromFile(file).toString());
        }
        // Builds the adapter directly with 100×100 cell sizes and a click listener that does
        // nothing, so one cell can be bound again and again.
        SaveWorkAdapter adapter = new SaveWorkAdapter(RuntimeEnvironment.getApplication(), files, 100, 100, position -> { });
        // The FrameLayout serves only as a parent to inflate the cell into.
        SaveGalleryViewHolder cell = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(cell, 1);
        await(() -> cell.imgLesson.getDrawable() != null);
        Bitmap blue = ((BitmapDrawable) cell.imgLesson.getDrawable()).getBitmap();

        // Rebinding the cell to the red image must clear the blue one at once, before any decode
        // for red finishes.
        adapter.onBindViewHolder(cell, 0);
        assertNull(cell.imgLesson.getDrawable());
        // Scrolled back before the red image has loaded: the blue one comes from memory at once.
        adapter.onBindViewHolder(cell, 1);
        // Waits until something is posted to the main looper, then runs it.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The very same Bitmap object proves the blue image came from memory, and that nothing
        // loaded for position 0 overwrote the cell.
        assertSame(blue, ((BitmapDrawable) cell.imgLesson.getDrawable()).getBitmap());
    }

    @Test
    public void withoutStoragePermissionOnlyToasts() {
        // Without the storage grant the gallery only toasts and never sets an adapter.
        MySaveGallery gallery = Robolectric.setupActivity(MySaveGallery.class);
        assertEquals("First Enable Storage Permission.", ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) gallery.findViewById(R.id.recyclerView)).getAdapter());
    }

    @Test
    public void anEmptyFolderToastsEmptyList() throws Exception {
        // No images are saved, so the scan finds an empty folder and toasts instead.
        openWithSavedImages(0);
        assertEquals("Empty List.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTappedImageOpensInDetailWhereDeleteAsksFirst() throws Exception {
        MySaveGallery gallery = openWithSavedImages(2);
        RecyclerView grid = gallery.findViewById(R.id.recyclerView);
        await(() -> grid.getChildCount() == 2);
        // Tapping a cell opens ImageDetail with the image's URI string under "ImgUrl"; its path
        // must name the saved file.
        grid.getChildAt(0).performClick();
        Intent open = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ImageDetail.class.getName(), open.getComponent().getClassName());
        File image = new File(Uri.parse(open.getStringExtra("ImgUrl")).getPath());
        assertTrue(image.isFile());

        // The detail screen is built with the very intent the gallery started, so it reads the
        // same "ImgUrl".
        ImageDetail detail = Robolectric.buildActivity(ImageDetail.class, open).setup().get();
        assertNotNull(((ImageView) detail.findViewById(R.id.detailImage)).getDrawable());
        detail.findViewById(R.id.deleteBtn).performClick();
        // The negative button cancels: the file stays and the screen stays open.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(image.exists());
        assertFalse(detail.isFinishing());

        detail.findViewById(R.id.deleteBtn).performClick();
        // The positive button deletes the file, sets RESULT_OK and finishes the detail screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(image.exists());
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // The gallery gets that result for its own launch intent, so it rescans the folder and the
        // adapter drops to one item.
        shadowOf(gallery).receiveResult(open, Activity.RESULT_OK, null);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);
    }
}
