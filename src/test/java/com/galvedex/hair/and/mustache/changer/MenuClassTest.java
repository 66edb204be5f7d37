/*
 * Robolectric tests that drive MenuClass through its buttons and then through the results that the
 * picker, camera, crop screen and browser would send back. installActivityFor lets an intent
 * resolve to an app, so the menu finds an app to start. Permissions are granted on the
 * application's shadow or answered through onRequestPermissionsResult. Each launch is read back
 * from the activity's shadow, and results are fed in with receiveResult, using the same intent the
 * menu started so that its request code matches.
 */
package com.galvedex.hair.and.mustache.changer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.LinearLayout;

import com.facebook.ads.AdView;
import com.galvedex.hair.and.mustache.changer.savework.MySaveGallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MenuClassTest {
    /**
     * The application whose shadow grants permissions; it must be granted before setupActivity so
     * the menu sees it when the button is clicked.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Lets an app of the given package answer the intent, as the picker, camera or browser would. */
    static void installActivityFor(Intent intent, String packageName) {
        // Without this entry the shadow package manager resolves nothing for the intent, so any
        // check the menu makes for a handler finds none. The privacy test shows the menu then
        // starts nothing.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        // The activity name is built from the package, e.g. "com.example.gallery.Main"; only the
        // package and name need to be set for the intent to resolve.
        info.activityInfo.name = packageName + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void opensWithTheBannerInItsAdLayout() {
        // setupActivity runs create, start, resume and visible, so the layout and the banner are
        // in place before the view is looked up.
        MenuClass menu = Robolectric.setupActivity(MenuClass.class);
        LinearLayout adLayout = menu.findViewById(R.id.adLayout1);
        assertTrue(adLayout.getChildAt(0) instanceof AdView);
    }

    @Test
    public void galleryPicksAPhotoAndSendsItToCropRotate() {
        // Granted up front, so the click goes straight to the chooser instead of asking for
        // storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        installActivityFor(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "com.example.gallery");
        MenuClass menu = Robolectric.setupActivity(MenuClass.class);

        menu.findViewById(R.id.galleryImg).performClick();
        // The menu starts a chooser that wraps the pick intent in EXTRA_INTENT, so the real
        // request is unwrapped before it is checked.
        Intent chooser = shadowOf(menu).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        // A cancelled pick must start nothing; the null from the shadow proves that no crop screen
        // was launched.
        shadowOf(menu).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(menu).getNextStartedActivityForResult());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // A picked photo comes back as the result's data, and the same URI must reach
        // CropRotateActivity unchanged.
        shadowOf(menu).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals(CropRotateActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(picked, crop.getData());
    }

    @Test
    public void galleryAsksForStorageAndToastsWhenDenied() {
        // Nothing is granted here, so the click must request storage instead of opening the
        // picker.
        MenuClass menu = Robolectric.setupActivity(MenuClass.class);

        menu.findViewById(R.id.galleryImg).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(menu).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // The request's own code is passed back, so the menu treats this as the answer to its
        // storage request.
        menu.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraShootsIntoTheProviderAndSendsThePhotoToCropRotate() {
        installActivityFor(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "com.example.camera");
        // The controller is kept so that the same activity can be recreated later in this test.
        ActivityController<MenuClass> controller = Robolectric.buildActivity(MenuClass.class).setup();
        MenuClass menu = controller.get();

        menu.findViewById(R.id.takeImage).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(menu).getLastRequestedPermission();
        // Both permissions are asked for in one request, CAMERA first and then storage; the grant
        // results below follow the same order.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        menu.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Intent camera = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes into this EXTRA_OUTPUT URI. It must be the app's provider authority,
        // and its last segment must name a file that already exists in the app's external Pictures
        // folder.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals("com.galvedex.hair.and.mustache.changer.provider", output.getAuthority());
        File pictures = menu.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        assertTrue(new File(pictures, output.getLastPathSegment()).isFile());

        // With EXTRA_OUTPUT set the camera returns no data, so the menu has to send on the URI it
        // kept and not read it from the result.
        shadowOf(menu).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals(CropRotateActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(output, crop.getData());

        // The menu may be recreated while the camera is open; the photo still goes on.
        MenuClass recreated = controller.recreate().get();
        // The recreated instance gets the result for the camera intent started by the old one. It
        // can only send the photo on if the output URI lasted through recreation.
        shadowOf(recreated).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(output, shadowOf(recreated).getNextStartedActivityForResult().intent.getData());
    }

    @Test
    public void croppedPhotoOpensTheEditorWithTheSameBytes() {
        MenuClass menu = Robolectric.setupActivity(MenuClass.class);
        Intent crop = new Intent(menu, CropRotateActivity.class);
        // PHOTO_TRANSFORM_REQUEST is used as the request code, so the result below is handled as a
        // finished crop.
        menu.startActivityForResult(crop, menu.PHOTO_TRANSFORM_REQUEST);
        shadowOf(menu).getNextStartedActivityForResult();

        byte[] bytes = {1, 2, 3};
        // The cropped image comes back as a byte array under "BytesImage". The editor must get an
        // equal array under the same key, e.g. {1, 2, 3}.
        shadowOf(menu).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("BytesImage", bytes));
        Intent editor = shadowOf(menu).getNextStartedActivity();
        assertEquals(HairChangerActivity.class.getName(), editor.getComponent().getClassName());
        assertArrayEquals(bytes, editor.getByteArrayExtra("BytesImage"));
    }

    @Test
    public void privacyOpensThePolicyOnlyWhenABrowserCanShowIt() {
        MenuClass menu = Robolectric.setupActivity(MenuClass.class);
        menu.findViewById(R.id.privacyBtn).performClick();
        // No browser is installed yet, so the click must start nothing.
        assertNull(shadowOf(menu).getNextStartedActivity());

        Uri policy = Uri.parse("http://policy-host.example/2017/02/privacy-policy.html");
        // This intent equals the one the menu builds only if the policy URI matches exactly; after
        // this the same click opens it.
        installActivityFor(new Intent(Intent.ACTION_VIEW, policy), "com.example.browser");
        menu.findViewById(R.id.privacyBtn).performClick();
        Intent view = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(policy, view.getData());
    }

    @Test
    public void myWorkOpensTheSavedGallery() {
        MenuClass menu = Robolectric.setupActivity(MenuClass.class);
        // No permission is set up first: "my work" starts MySaveGallery directly.
        menu.findViewById(R.id.myWork).performClick();
        assertEquals(MySaveGallery.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}
