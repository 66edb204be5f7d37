/*
 * Robolectric tests, with native graphics, for HairChangerActivity. The editor is started with a
 * 200x100 JPEG in the BytesImage extra, the same extra that CropRotateActivity returns. The
 * helpers click views, tap list items, answer dialogs and send drags, and each one runs the main
 * looper so posted work finishes before anything is checked. render draws a view into a bitmap so
 * what it shows can be sampled. Colours are compared with a tolerance per channel because JPEG
 * shifts them. The tests cover how the photo and its layer are laid out, saving and its error
 * path, the share panel, the back dialog, the category lists, overlay placement, reset, dragging
 * and the saved composite.
 */
package com.galvedex.hair.and.mustache.changer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HairChangerActivityTest {
    /**
     * The colours the tests expect to find in the photo and in the first hair and goggle items.
     */
    static final int PHOTO = 0xFF4CAF50, HAIR = 0xFF5D4037, GOGGLE = 0xFF1565C0;

    /**
     * A solid JPEG at quality 100, used as the editor's input photo.
     */
    static byte[] jpeg(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /** Starts the editor as MenuClass does, with a photo twice as wide as it is high. */
    static HairChangerActivity startEditor() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HairChangerActivity.class)
                .putExtra("BytesImage", jpeg(200, 100, PHOTO));
        return Robolectric.buildActivity(HairChangerActivity.class, intent).setup().get();
    }

    static void click(HairChangerActivity editor, int id) {
        editor.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a category's list and taps its item at index. */
    static void pick(HairChangerActivity editor, int categoryId, int index) {
        click(editor, categoryId);
        RecyclerView list = editor.findViewById(R.id.recyclerView);
        // getChildAt counts only the list's laid-out children, so index must be an item that is on
        // screen.
        list.getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * button is one of AlertDialog's BUTTON_POSITIVE or BUTTON_NEGATIVE; the latest dialog shown
     * is the one answered.
     */
    static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Draws the view into an ARGB bitmap that starts transparent, so places where nothing is drawn
     * read as alpha 0.
     */
    static Bitmap render(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Alpha is ignored, and each colour channel may differ by less than 24. Example: an expected
     * red of 200 passes at 180 but fails at 176.
     */
    static void assertColor(int expected, int actual) {
        assertTrue(String.format("expected %08x, was %08x", expected, actual),
                Math.abs(Color.red(expected) - Color.red(actual)) < 24
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
    }

    /**
     * One pointer with a single move straight to the target, so the whole distance arrives as one
     * step.
     */
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /**
     * listFiles returns null when the folder does not exist, which is turned into an empty array
     * here.
     */
    static File[] folder(String name) {
        File[] files = new File(Environment.getExternalStorageDirectory(), name).listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void showsThePhotoFittedBelowTheHeaderWithTheTransparentLayerOverIt() {
        HairChangerActivity editor = startEditor();
        int width = editor.getResources().getDisplayMetrics().widthPixels;
        // The editing area is expected to be the screen height minus the height of the header
        // image.
        int height = editor.getResources().getDisplayMetrics().heightPixels
                - BitmapFactory.decodeResource(editor.getResources(), R.drawable.header).getHeight();

        Bitmap photo = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.backImage)).getDrawable()).getBitmap();
        // The 2:1 photo is expected to be shown at screen width W and height W/2, keeping its
        // aspect ratio.
        assertEquals(width, photo.getWidth());
        assertEquals(width / 2, photo.getHeight());
        assertColor(PHOTO, photo.getPixel(width / 2, width / 4));
        Bitmap layer = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.editPhoto)).getDrawable()).getBitmap();
        assertEquals(width, layer.getWidth());
        assertEquals(height, layer.getHeight());
        // The layer over the photo is expected to cover the whole editing area and to be
        // transparent in the middle.
        assertEquals(0, Color.alpha(layer.getPixel(width / 2, height / 2)));
    }

    @Test
    public void saveWritesANewJpegIntoTheFolderOfMyWork() {
        HairChangerActivity editor = startEditor();
        click(editor, R.id.saveBtn);
        click(editor, R.id.saveBtn);

        // Two saves give two files because SaveToStorageUtil creates a new unique temp-file name
        // each time.
        assertEquals(2, folder("HairMustacheChanger").length);
        assertEquals("Image successfully saved in SD card.", ShadowToast.getTextOfLatestToast());
        assertNotNull(BitmapFactory.decodeFile(folder("HairMustacheChanger")[0].getPath()));
    }

    @Test
    public void saveToastsTheErrorWhenItCannotWrite() throws Exception {
        // A plain file at the folder's path makes mkdirs fail and createTempFile throw
        // IOException, which the editor is expected to report with a toast.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "HairMustacheChanger").createNewFile());
        HairChangerActivity editor = startEditor();
        click(editor, R.id.saveBtn);
        assertEquals("Error in saving...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nextRendersTheShareImageAndTheShareButtonsSendIt() {
        HairChangerActivity editor = startEditor();
        ViewFlipper flipper = editor.findViewById(R.id.bottomViewFlipper);
        click(editor, R.id.nextBtn);
        assertEquals(1, flipper.getDisplayedChild());
        // Next is expected to show the share panel and write exactly one image into the temp
        // folder.
        assertEquals(1, folder("HairMustacheChangerTemp").length);

        click(editor, R.id.shareBtn);
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The image is expected to be shared through the app's FileProvider, with the temp file's
        // name as the last part of the Uri.
        assertEquals("content://com.galvedex.hair.and.mustache.changer.provider/temp/" + folder("HairMustacheChangerTemp")[0].getName(),
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        click(editor, R.id.instaBtn);
        // Before the apps are installed, each app button is expected to show its toast instead of
        // starting anything.
        assertEquals(editor.getString(R.string.instaTxt), ShadowToast.getTextOfLatestToast());
        click(editor, R.id.whatsappBtn);
        assertEquals(editor.getString(R.string.whatsappTxt), ShadowToast.getTextOfLatestToast());

        // Adds fake entries for the two sharing apps, so each button is expected to start an
        // intent aimed at its package.
        shadowOf(editor.getPackageManager()).installPackage(installed("com.instagram.android"));
        shadowOf(editor.getPackageManager()).installPackage(installed("com.whatsapp"));
        click(editor, R.id.instaBtn);
        assertEquals("com.instagram.android", shadowOf(editor).getNextStartedActivity().getPackage());
        click(editor, R.id.whatsappBtn);
        // This app's intent is expected to come wrapped in a chooser, so its package is read from
        // EXTRA_INTENT.
        Intent whatsapp = shadowOf(editor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", whatsapp.getPackage());

        click(editor, R.id.preBtn);
        assertEquals(0, flipper.getDisplayedChild());
    }

    /**
     * A minimal PackageInfo with only the package name set, enough for the shadow package manager
     * to list the app.
     */
    private static android.content.pm.PackageInfo installed(String packageName) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        return info;
    }

    @Test
    public void backAsksBeforeLeavingAndYesDeletesTheShareImages() {
        HairChangerActivity editor = startEditor();
        click(editor, R.id.nextBtn);

        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Answering no must leave the editor open.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(editor.isFinishing());

        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        // Answering yes is expected to finish the editor and remove the temp folder that Next
        // created.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "HairMustacheChangerTemp").exists());
    }

    @Test
    public void withoutAPhotoItOnlyFinishes() {
        HairChangerActivity editor = Robolectric.buildActivity(HairChangerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HairChangerActivity.class)).setup().get();
        // Without the BytesImage extra the editor is expected to finish at once.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aCategoryButtonTogglesItsListAndAnotherSwapsIt() {
        HairChangerActivity editor = startEditor();
        View lists = editor.findViewById(R.id.logoViewList);
        RecyclerView list = editor.findViewById(R.id.recyclerView);
        click(editor, R.id.hairBtn);
        assertEquals(View.VISIBLE, lists.getVisibility());
        // The hair list is expected to have two items; the first thumbnail is 60x30 and shows the
        // hair colour at its centre.
        assertEquals(2, list.getAdapter().getItemCount());
        Bitmap thumb = ((BitmapDrawable) ((ImageView) list.getChildAt(0)).getDrawable()).getBitmap();
        assertEquals(60, thumb.getWidth());
        assertEquals(30, thumb.getHeight());
        assertColor(HAIR, thumb.getPixel(30, 15));

        // Another category button is expected to keep the list open and swap its items; pressing
        // the same button a second time hides the list.
        click(editor, R.id.glassicBtn);
        assertEquals(View.VISIBLE, lists.getVisibility());
        thumb = ((BitmapDrawable) ((ImageView) list.getChildAt(0)).getDrawable()).getBitmap();
        assertEquals(50, thumb.getWidth());
        assertColor(GOGGLE, thumb.getPixel(25, 8));

        click(editor, R.id.glassicBtn);
        assertEquals(View.GONE, lists.getVisibility());
    }

    @Test
    public void aPickPlacesOneOverlayPerCategory() {
        HairChangerActivity editor = startEditor();
        View layer = editor.findViewById(R.id.editPhoto);
        // New overlays are expected to sit centred on the layer, so the tests sample points
        // measured from its centre.
        int cx = layer.getWidth() / 2, cy = layer.getHeight() / 2;
        pick(editor, R.id.hairBtn, 0);
        assertEquals(View.GONE, editor.findViewById(R.id.logoViewList).getVisibility());
        // The first hair item is expected to reach 55 pixels to the right of the centre.
        assertColor(HAIR, render(layer).getPixel(cx + 55, cy));

        // The narrower hair replaces the first; the goggle goes on top of it.
        pick(editor, R.id.hairBtn, 1);
        pick(editor, R.id.glassicBtn, 0);
        Bitmap shown = render(layer);
        // The second hair item is narrower, so the point 55 pixels to the right of the centre
        // turns transparent once it has replaced the first.
        assertEquals(0, Color.alpha(shown.getPixel(cx + 55, cy)));
        assertColor(HAIR, shown.getPixel(cx + 35, cy + 18));
        assertColor(GOGGLE, shown.getPixel(cx, cy));
    }

    @Test
    public void resetToastsWhenEmptyAndOtherwiseRemovesAllOnceConfirmed() {
        HairChangerActivity editor = startEditor();
        View layer = editor.findViewById(R.id.editPhoto);
        int cx = layer.getWidth() / 2, cy = layer.getHeight() / 2;
        click(editor, R.id.resetBtn);
        // Reset with no overlays is expected to show the noitem toast and open no dialog.
        assertEquals(editor.getString(R.string.noitem), ShadowToast.getTextOfLatestToast());

        pick(editor, R.id.hairBtn, 0);
        pick(editor, R.id.glassicBtn, 0);
        click(editor, R.id.resetBtn);
        answer(AlertDialog.BUTTON_NEGATIVE);
        // Answering no leaves the goggle drawn at the centre.
        assertColor(GOGGLE, render(layer).getPixel(cx, cy));
        click(editor, R.id.resetBtn);
        answer(AlertDialog.BUTTON_POSITIVE);
        // Answering yes clears every overlay, so the centre turns transparent.
        assertEquals(0, Color.alpha(render(layer).getPixel(cx, cy)));

        // Numbering starts again at 0, so a second hair replaces the first.
        pick(editor, R.id.hairBtn, 0);
        pick(editor, R.id.hairBtn, 1);
        assertEquals(0, Color.alpha(render(layer).getPixel(cx + 55, cy)));
        assertColor(HAIR, render(layer).getPixel(cx, cy));
    }

    @Test
    public void dragMovesAnOverlayExceptWhileTheSharePanelShows() {
        HairChangerActivity editor = startEditor();
        View layer = editor.findViewById(R.id.editPhoto);
        int cx = layer.getWidth() / 2, cy = layer.getHeight() / 2;
        pick(editor, R.id.hairBtn, 0);
        drag(layer, cx, cy, cx + 80, cy + 100);
        // The drag starts at the centre, on the hair, and should carry the hair 80 to the right
        // and 100 down, leaving the centre transparent.
        assertEquals(0, Color.alpha(render(layer).getPixel(cx, cy)));
        assertColor(HAIR, render(layer).getPixel(cx + 80, cy + 100));

        click(editor, R.id.nextBtn);
        drag(layer, cx + 80, cy + 100, cx, cy);
        // While the share panel shows, the drag is expected to do nothing.
        assertColor(HAIR, render(layer).getPixel(cx + 80, cy + 100));
        click(editor, R.id.preBtn);
        drag(layer, cx + 80, cy + 100, cx, cy);
        // After returning with the previous button, dragging works again.
        assertColor(HAIR, render(layer).getPixel(cx, cy));
    }

    @Test
    public void theSavedImageShowsThePhotoWithTheOverlaysWherePlaced() {
        HairChangerActivity editor = startEditor();
        View layer = editor.findViewById(R.id.editPhoto);
        int cx = layer.getWidth() / 2, cy = layer.getHeight() / 2;
        pick(editor, R.id.hairBtn, 0);
        drag(layer, cx, cy, cx + 80, cy + 100);
        pick(editor, R.id.glassicBtn, 0);
        click(editor, R.id.saveBtn);

        Bitmap saved = BitmapFactory.decodeFile(folder("HairMustacheChanger")[0].getPath());
        // The saved image is expected to match the layer's size, so the points checked on the
        // layer are checked at the same coordinates.
        assertEquals(layer.getWidth(), saved.getWidth());
        assertColor(HAIR, saved.getPixel(cx + 80, cy + 100));
        assertColor(GOGGLE, saved.getPixel(cx, cy));
        assertColor(PHOTO, saved.getPixel(cx, cy - 50));
        // The corner point lies outside the photo, and the test expects white there rather than
        // transparency.
        assertColor(Color.WHITE, saved.getPixel(5, 5));
    }
}
