/*
 * Serves as the start menu that turns a picked or newly taken photo into input for the editing
 * screens. The gallery and camera buttons pass through askForPermissions, which then reaches
 * onPermissionGranted to open the picker or the camera. onActivityResult sends the chosen image to
 * CropRotateActivity and forwards the bytes it returns to HairChangerActivity. The only state
 * carried between calls is the camera output URI, which dispatchTakePictureIntent sets,
 * onActivityResult reads and the saved instance state keeps.
 */
package com.galvedex.hair.and.mustache.changer;

import android.Manifest.permission;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.galvedex.hair.and.mustache.changer.savework.MySaveGallery;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MenuClass extends AppCompatActivity implements View.OnClickListener {

    /**
     * These two codes serve as permission request codes routed through onPermissionGranted; the
     * camera code is also reused as the activity request code for the capture itself.
     */
    final int GALLERY_PHOTO_REQUEST_CODE = 112;
    final int CAMERA_PHOTO_REQUEST_CODE = 313;
    /**
     * Request codes for the picker result and for the crop step whose result leads on to the hair
     * editor.
     */
    public final int PHOTO_GALLERY_REQUEST = 201;
    public final int PHOTO_TRANSFORM_REQUEST = 222;

    /**
     * Set just before the camera is launched and read when it returns, because the camera writes
     * to this URI instead of returning the image in the result. It is kept in the saved state, as
     * this activity may be recreated while the camera is open.
     */
    private Uri mCurrentPhotoPath;

    private AdView mAdView;
    private ImageView takeImage,galleryImg,myWork,privacyBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.menu);
        // Restores the pending camera URI so a capture started before the activity was recreated
        // can still be found.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getParcelable("mCurrentPhotoPath");
        }

        //---------------------AdView BANNER

        mAdView = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);


        // The banner is created in code, attached to this container from the layout, then loaded
        // right away.
        LinearLayout adContainer = findViewById(R.id.adLayout1);
        adContainer.addView(mAdView);
        mAdView.loadAd();

        //-----------------------------------------

        galleryImg = findViewById(R.id.galleryImg);
        takeImage = findViewById(R.id.takeImage);

        myWork = findViewById(R.id.myWork);
        privacyBtn = findViewById(R.id.privacyBtn);

        galleryImg.setOnClickListener(this);
        takeImage.setOnClickListener(this);
        myWork.setOnClickListener(this);
        privacyBtn.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.galleryImg:
                // The gallery needs only storage access, while the camera asks for both camera and
                // storage; the request code decides which action runs once they are granted.
                askForPermissions(new String[]{permission.WRITE_EXTERNAL_STORAGE},GALLERY_PHOTO_REQUEST_CODE);
                break;
            case R.id.takeImage:
                askForPermissions(new String[]{permission.CAMERA, permission.WRITE_EXTERNAL_STORAGE},CAMERA_PHOTO_REQUEST_CODE);
                break;
            case R.id.myWork:
                Intent myIntent = new Intent(this,MySaveGallery.class);
                startActivity(myIntent);
                break;

            case R.id.privacyBtn:

                Intent privacyIntent = new Intent(Intent.ACTION_VIEW);
                privacyIntent.setData(Uri.parse("http://policy-host.example/2017/02/privacy-policy.html"));

                // With no app able to show the page nothing happens; the catch only covers a
                // launch that still fails after the check.
                if (privacyIntent.resolveActivity(MenuClass.this.getPackageManager()) != null) {

                    try {
                        startActivity(privacyIntent);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(MenuClass.this, " Sorry, Not able to open!", Toast.LENGTH_SHORT).show();
                    }
                }

                break;


        }
    }

    /**
     * Sums the checkSelfPermission results, where granted is 0 and denied is -1, so any denial
     * makes the sum nonzero: camera granted and storage denied gives 0 + (-1) = -1 and the system
     * is asked, while both granted gives 0 and the action runs at once. The system's answer
     * arrives in onRequestPermissionsResult with the same request code.
     */
    private void askForPermissions(String[] permissions, int requestCode) {
        boolean result = false;
        int sum = 0;
        // Up to API 22 permissions are granted at install time, so the action runs without
        // checking.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) { // ask permissions here using below code
            for (String permisson : permissions) {
                sum += ContextCompat.checkSelfPermission(getApplicationContext(), permisson);
            }
            result = (sum != PackageManager.PERMISSION_GRANTED);

            if (result) {
                ActivityCompat.requestPermissions(this, permissions, requestCode);
            } else {
                onPermissionGranted(requestCode);
            }
        } else {
            onPermissionGranted(requestCode);
        }

    }

    /**
     * Uses the same summing rule as askForPermissions. An empty grantResults, as when the request
     * is interrupted, sums to 0 but is still treated as a denial by the length test.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int sum = 0;
        boolean result;
        for (int grantResult : grantResults) {
            sum += grantResult;
        }

        result = sum != PackageManager.PERMISSION_GRANTED;
        if (!result && grantResults.length > 0) {
            onPermissionGranted(requestCode);
        } else {
            Toast.makeText(this, "Permission Denied.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Maps a granted request code to its action; any other code does nothing.
     */
    private void onPermissionGranted(int requestCode) {
        switch (requestCode) {
            case GALLERY_PHOTO_REQUEST_CODE:
                Intent choosePictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                if (choosePictureIntent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(Intent.createChooser(choosePictureIntent, "Pick Photo"), PHOTO_GALLERY_REQUEST);
                }
                break;
            case CAMERA_PHOTO_REQUEST_CODE:
                dispatchTakePictureIntent();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("MakeMachine", "resultCode: " + resultCode);
        // Any result code other than RESULT_CANCELED and RESULT_OK is ignored.
        switch (resultCode) {
            case RESULT_CANCELED:
                break;
            case RESULT_OK:
                switch (requestCode) {
                    // The picker's own result intent is reused: its data URI stays and only its
                    // target class changes to the crop screen.
                    case PHOTO_GALLERY_REQUEST:
                        if (data != null && data.getData() != null) {
                            data.setClass(this, CropRotateActivity.class);
                            startActivityForResult(data, PHOTO_TRANSFORM_REQUEST);
                        }
                        break;
                    // The camera puts the photo at the URI given in EXTRA_OUTPUT rather than in
                    // data, so the saved URI is sent to the crop screen instead. With no URI the
                    // thrown exception is caught and only logged, and nothing opens.
                    case CAMERA_PHOTO_REQUEST_CODE:
                        try {
                            if (mCurrentPhotoPath != null) {
                                Intent cameraIntent = new Intent(this, CropRotateActivity.class);
                                cameraIntent.setData(mCurrentPhotoPath);
                                startActivityForResult(cameraIntent, PHOTO_TRANSFORM_REQUEST);
                            } else {
                                throw new Exception();
                            }
                        } catch (Exception e) {
                            Log.v("", e.toString());
                        }
                        break;
                    // The crop screen returns the image as a byte array under the key BytesImage,
                    // which is copied into a new intent for the hair editor. If memory runs out
                    // here, the error is swallowed and the user stays on the menu.
                    case PHOTO_TRANSFORM_REQUEST:
                        if (data != null) {
                            try {
                                byte[] bytes = data.getByteArrayExtra("BytesImage");
                                Intent hairIntent = new Intent(this, HairChangerActivity.class);
                                hairIntent.putExtra("BytesImage", bytes);
                                startActivity(hairIntent);
                            } catch (OutOfMemoryError ignore) {

                            }

                        }
                        break;
                }
                break;
        }
    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                // On failure the user sees a message and photoFile stays null, so the camera is
                // not opened.
                photoFile = createImageFile();
            } catch (IOException ignore) {
                Toast.makeText(MenuClass.this, " Sorry, Not able to open!", Toast.LENGTH_SHORT).show();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI = null;
                try {
                    // From Android 7.0 a file URI handed to another app throws
                    // FileUriExposedException, so a content URI from FileProvider is used instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        photoURI = FileProvider.getUriForFile(this, "com.galvedex.hair.and.mustache.changer.provider", photoFile);
                        mCurrentPhotoPath = photoURI;
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takePictureIntent, CAMERA_PHOTO_REQUEST_CODE);
                    } else {
                        takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        photoURI = Uri.fromFile(photoFile);
                        mCurrentPhotoPath = photoURI;
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takePictureIntent, CAMERA_PHOTO_REQUEST_CODE);
                    }
                } catch (Exception ex) {
                    // Any failure here, such as an authority mismatch, leaves the camera unopened
                    // and mCurrentPhotoPath possibly unset.
                    Toast.makeText(MenuClass.this, " Sorry, Not able to open!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * The prefix is the current time in yyyyMMdd_HHmmss form, and createTempFile adds random
     * characters before .jpg, so two photos in the same second still get distinct files. If the
     * app's external Pictures folder is unavailable and null comes back, createTempFile falls back
     * to the system temporary directory.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(timeStamp, ".jpg", storageDir);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("mCurrentPhotoPath", mCurrentPhotoPath);
    }

    @Override
    protected void onDestroy() {
        // Errors from the ad SDK are ignored so super.onDestroy still runs.
        try {
            if (mAdView != null) {
                mAdView.destroy();
            }
        } catch (Exception ignore) {

        }
        super.onDestroy();

    }
}
