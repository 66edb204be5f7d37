/*
 * Screen that lists the images saved in the HairMustacheChanger folder of external storage as a
 * three-column grid, with a banner ad. When write storage permission is granted, a background task
 * fills arrayList with file URIs and then installs a SaveWorkAdapter over that list. Tapping a
 * cell opens ImageDetail for that URI. When that screen returns RESULT_OK, the list and adapter
 * are dropped and the same task runs again. The task reaches the activity only through a weak
 * reference and stops if the activity is gone or finishing.
 */
package com.galvedex.hair.and.mustache.changer.savework;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.galvedex.hair.and.mustache.changer.R;
import com.galvedex.hair.and.mustache.changer.listener.ImageClickListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MySaveGallery extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ArrayList<String> arrayList = new ArrayList<>();
    /**
     * Opens the detail screen for the tapped URI unless the entry equals "empty.png" in any letter
     * case; the result returns through onActivityResult.
     */
    final ImageClickListener imageClickListener = new ImageClickListener() {
        @Override
        public void clickOnImage(int pos) {
            if (!arrayList.get(pos).equalsIgnoreCase("empty.png")) {
                Intent intent = new Intent(MySaveGallery.this, ImageDetail.class);
                intent.putExtra("ImgUrl", arrayList.get(pos));
                startActivityForResult(intent, 45);
            }
        }
    };
    private int screenWidth, screenHeight;
    private MyGalleryAsy myGalleryAsy;

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mywork_category);


        mAdView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.adLayout4);
        adContainer.addView(mAdView);
        mAdView.loadAd();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // Cell size comes from the display: a 1080x1920 screen gives width 1080/3 - 30 = 330 and
        // height 1920/4 = 480 pixels.
        screenWidth = (displaymetrics.widthPixels / 3) - 30;
        screenHeight = (displaymetrics.heightPixels / 4);


        TextView headerTxt = findViewById(R.id.headerTxtView);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/aparajb.ttf");
        headerTxt.setTypeface(typeface);

        recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        // Without write storage permission no load starts, and the grid is left with no adapter.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getApplicationContext(), "First Enable Storage Permission.", Toast.LENGTH_LONG).show();
        } else {
            myGalleryAsy = new MyGalleryAsy(this);
            myGalleryAsy.execute();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any request that returns RESULT_OK triggers a full reload. The old adapter still refers
        // to the old list, so it is detached before a fresh list is filled.
        if (resultCode == RESULT_OK) {

            arrayList.clear();
            arrayList = new ArrayList<>();
            recyclerView.setAdapter(null);

            myGalleryAsy = new MyGalleryAsy(this);
            myGalleryAsy.execute();
        }
    }

    /**
     * Loads the file list off the UI thread while a progress dialog is shown.
     */
    static class MyGalleryAsy extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        /**
         * Weak, so a task still running does not keep a closed activity in memory.
         */
        private WeakReference<MySaveGallery> workWeakReference;

        MyGalleryAsy(MySaveGallery context) {
            workWeakReference = new WeakReference<>(context);
        }

        @Override
        protected void onPreExecute() {
            MySaveGallery context = workWeakReference.get();
            if (context == null) {
                return;
            }
            if (context.isFinishing()) {
                return;
            }
            dialog = ProgressDialog.show(context, "", "Loading ...", true);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            MySaveGallery context = workWeakReference.get();
            if (context == null) {
                return null;
            }
            if (context.isFinishing()) {
                return null;
            }

            // Runs on the background thread and adds to the activity's list. The list is read only
            // by the adapter created afterwards in onPostExecute.
            context.getSDCardImages();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            dialog.dismiss();
            MySaveGallery context = workWeakReference.get();
            if (context == null) {
                return;
            }
            if (context.isFinishing()) {
                return;
            }

            // The adapter gets the activity's list itself, so it shows exactly the entries the
            // background step collected.
            SaveWorkAdapter saveWorkAdapter = new SaveWorkAdapter(context, context.arrayList, context.screenWidth, context.screenHeight, context.imageClickListener);
            context.recyclerView.setAdapter(saveWorkAdapter);

            if (context.arrayList.size() <= 0) {
                Toast.makeText(context, "Empty List.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Each entry becomes the folder's file URI plus "/" plus the name. A missing folder or a null
     * listing adds nothing. File.list gives names in no guaranteed order and includes subfolders.
     */
    private void getSDCardImages() {
        File imageList = new File(Environment.getExternalStorageDirectory(), "HairMustacheChanger");
        if (imageList.exists() && imageList.isDirectory()) {

            String path = Uri.fromFile(imageList).toString() + "/";

            String[] fileList = imageList.list();
            if (fileList != null) {
                for (String file : fileList) {
                    arrayList.add(path + file);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys the banner before the activity goes away. Any exception from that is ignored,
        // so super.onDestroy still runs.
        try {
            if (mAdView != null) {
                mAdView.destroy();
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
