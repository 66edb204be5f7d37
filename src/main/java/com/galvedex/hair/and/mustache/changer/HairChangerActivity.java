/*
 * Lets the user lay hair, mustache, beard and goggle pictures from the app's asset folders over a
 * photo passed in as bytes, then save or share the combined image. onCreate decodes and fits the
 * photo, puts a screen-sized transparent layer on the draggable view and wires every button to
 * onClick. A category button fills the horizontal list from one asset folder; a tapped entry
 * travels through logoclickListener to setBitmapOnLayer and setTatooImage, which keep one overlay
 * per category through replaceMap and hashMapCounter. Next locks dragging and writes a temporary
 * composite whose path the share buttons use, while Save writes a separate copy. Back asks for
 * confirmation, clears state and either shows a loaded interstitial, whose dismissal finishes the
 * activity, or finishes at once.
 */
package com.galvedex.hair.and.mustache.changer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.galvedex.hair.and.mustache.changer.constant.ConstantData;
import com.galvedex.hair.and.mustache.changer.constant.ImageScannerAdapter;
import com.galvedex.hair.and.mustache.changer.constant.SaveToStorageUtil;
import com.galvedex.hair.and.mustache.changer.constant.ScalingUtilities;
import com.galvedex.hair.and.mustache.changer.constant.TempStorageUtil;
import com.galvedex.hair.and.mustache.changer.dragListener.DraggableBitmap;
import com.galvedex.hair.and.mustache.changer.dragListener.DraggableImageView;
import com.galvedex.hair.and.mustache.changer.listener.LogoClick;
import com.galvedex.hair.and.mustache.changer.logo.LogosAdapter1;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Implements View.OnClickListener so that a single onClick handles all eleven buttons registered
 * at the end of onCreate.
 */
public class HairChangerActivity extends AppCompatActivity implements View.OnClickListener{
    private InterstitialAd interstitialAd;
    private int screenWidth,screenHeight;
    /**
     * ImageBgBitmap holds the photo after it is fitted to the free screen area; transBitmap is the
     * transparent layer of exactly that area on which the overlays are placed.
     */
    private Bitmap ImageBgBitmap,transBitmap;
    private DraggableImageView editPhoto;
    private ImageView backImage,resetBtn,shareBtn,saveBtn,hairBtn,mustacheBtn,glassicBtn,breadBtn,nextBtn,preBtn,instaBtn,whatsappBtn;
    private ViewFlipper bottomViewFlipper;
    private RecyclerView recyclerView;
    private TextView headerTxtView;
    /**
     * File URI string of the last temporary composite; only createShareImageUrl assigns it, so it
     * stays null until Next has been pressed at least once.
     */
    private String savedImagePath;
    /**
     * True once any overlay has been placed; Reset shows a "no item" message instead of the
     * confirm dialog while it is false.
     */
    private boolean isAnySelected=false;
    /**
     * At most one of these is true; it records which category list is open, so pressing that
     * category's button again closes the list instead of reloading it.
     */
    private boolean logoHair=false,logoMustache=false,logoBeard=false,logoGoggle=false;
    private LinearLayout logoViewList;
    /**
     * Maps a category folder name to the overlay index it got when first added, so a later pick in
     * that category replaces the overlay rather than stacking a new one.
     */
    private HashMap<String, Integer> replaceMap;
    /**
     * Last overlay index handed out; -1 means no overlay has been added yet, so the first add
     * receives index 0.
     */
    private int hashMapCounter=-1;
    /**
     * Container whose drawing, photo plus overlays, is captured into a bitmap by saveImage and
     * saveTemporaryBitmapImage.
     */
    private RelativeLayout tatooLayout;

    /**
     * Callback handed to every LogosAdapter1; a tapped entry reports its file name and folder, and
     * both are forwarded unchanged to setBitmapOnLayer.
     */
    final LogoClick logoclickListener = new LogoClick() {
        @Override
        public void clickHair(String path,String folderName) {
            setBitmapOnLayer(path,folderName);
        }
    };

    private final String TAG = HairChangerActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hairchanger_activity);

        // The photo arrives as encoded bytes in the intent. Without them the activity only
        // finishes.
        byte[] bytesImage=getIntent().getByteArrayExtra("BytesImage");
        // The photo has to arrive as an encoded byte array under the "BytesImage" extra; with no
        // extra the activity finishes and returns before any view or ad is set up.
        if(bytesImage!=null){
            ImageBgBitmap = BitmapFactory.decodeByteArray(bytesImage, 0, bytesImage.length);
        }else {
            finish();
            return;
        }

        loadInterstitialAd();

        tatooLayout=findViewById(R.id.tatooLayout);
        editPhoto = findViewById(R.id.editPhoto);
        backImage=findViewById(R.id.backImage);
        resetBtn=findViewById(R.id.resetBtn);
        hairBtn=findViewById(R.id.hairBtn);
        mustacheBtn=findViewById(R.id.mustacheBtn);
        breadBtn=findViewById(R.id.breadBtn);
        glassicBtn=findViewById(R.id.glassicBtn);
        nextBtn=findViewById(R.id.nextBtn);
        preBtn=findViewById(R.id.preBtn);
        instaBtn=findViewById(R.id.instaBtn);
        whatsappBtn=findViewById(R.id.whatsappBtn);
        shareBtn=findViewById(R.id.shareBtn);
        saveBtn=findViewById(R.id.saveBtn);
        headerTxtView=findViewById(R.id.headerTxtView);
        bottomViewFlipper=findViewById(R.id.bottomViewFlipper);

        //set fonts
        Typeface type = Typeface.createFromAsset(getAssets(),"fonts/aparajb.ttf");
        headerTxtView.setTypeface(type);

        replaceMap=new HashMap<>(4);

        Bitmap headerBitmap= BitmapFactory.decodeResource(getResources(), R.drawable.header);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        // The header image's height is subtracted so the editing area fits below it; for example,
        // a 1920-pixel display with a 160-pixel header leaves 1760 pixels.
        screenHeight = displaymetrics.heightPixels-headerBitmap.getHeight();

        // FIT scaling keeps the photo's aspect ratio inside screenWidth by screenHeight.
        ImageBgBitmap= ConstantData.createScaledBitmap(ImageBgBitmap, ScalingUtilities.ScalingLogic.FIT,screenWidth,screenHeight);

        // Transparent layer scaled to the available screen area
        transBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.empty);
        // The empty drawable is stretched to exactly the editing area, so overlay positions on
        // editPhoto line up with the photo shown behind it in backImage.
        transBitmap = Bitmap.createScaledBitmap(transBitmap, screenWidth, screenHeight, true);

        backImage.setImageBitmap(ImageBgBitmap);
        editPhoto.setImageBitmap(transBitmap);

        logoViewList=findViewById(R.id.logoViewList);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // A horizontal LinearLayoutManager makes the asset thumbnails scroll sideways in a single
        // row.
        recyclerView.setLayoutManager(mLayoutManager);

        resetBtn.setOnClickListener(this);
        hairBtn.setOnClickListener(this);
        mustacheBtn.setOnClickListener(this);
        breadBtn.setOnClickListener(this);
        glassicBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        preBtn.setOnClickListener(this);
        instaBtn.setOnClickListener(this);
        whatsappBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
    }

    private void loadInterstitialAd() {
        // The ad is requested as soon as the activity starts, so it has time to load before the
        // exit dialog checks isAdLoaded.
        interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");
                // Dismissing the ad finishes the activity; this is how the exit path ends when an
                // ad was shown, because exitDialogBox calls finish itself only when no ad was
                // loaded.
                finish();
            }

            @Override
            public void onError(Ad ad, AdError adError) {

                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        });

        // Request an ad
        interstitialAd.loadAd();
    }

    /**
     * Decodes the chosen asset and places it in its category slot; a failed decode leaves the
     * overlays and isAnySelected untouched.
     */
    private void setBitmapOnLayer(String path,String folderName) {
        Bitmap bit = getBitmapFromAssetOriginal(path,folderName);

        if (bit != null) {
            isAnySelected=true;
            setTatooImage(bit,folderName);
        }
        // All category flags are cleared and the list is hidden whether or not the decode worked,
        // so the next category press always opens a list.
        logoHair=false;
        logoMustache=false;
        logoBeard=false;
        logoGoggle=false;
        logoViewList.setVisibility(View.GONE);
    }

    /**
     * Decodes an asset at full size (inSampleSize 1) in the 16-bit RGB_565 format, reading from
     * folderName/path inside the assets.
     */
    private Bitmap getBitmapFromAssetOriginal(String path,String folderName) {
        AssetManager am = getAssets();
        InputStream is;
        Bitmap bitmap;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inSampleSize = 1;
            is = am.open(folderName+"/"+path);
            bitmap = BitmapFactory.decodeStream(is, null, options);
            is.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        AssetManager assetManager;
        String[] image_path;
        LogosAdapter1 logoAdapter;
        // The four category cases share one pattern: pressing the open category closes its list,
        // while any other press shows the list, marks only that category and swaps in a new
        // adapter for its asset folder.
        switch (view.getId()){
            case R.id.resetBtn:
                // Reset asks for confirmation through a dialog before clearing; with nothing
                // placed it only shows a message.
                if(isAnySelected){
                    removetatooImage();
                }
                else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.noitem), Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.hairBtn:
                // For example, pressing Hair twice in a row opens and then closes the list, while
                // pressing Hair and then Mustache keeps the list open and replaces its content.
                if(logoHair){
                    logoHair=false;
                    if(logoViewList.getVisibility() == View.VISIBLE) {
                        logoViewList.setVisibility(View.GONE);
                    }
                }else {
                    if(logoViewList.getVisibility() == View.GONE) {
                        logoViewList.setVisibility(View.VISIBLE);
                    }
                    logoHair=true;
                    logoMustache=false;
                    logoBeard=false;
                    logoGoggle=false;

                    assetManager = getAssets();
                    try {
                        // The folder's file names become the list entries; any exception is
                        // swallowed, which leaves the previous adapter in place while the list is
                        // still shown.
                        image_path = assetManager.list("MenHair");
                        logoAdapter = new LogosAdapter1(HairChangerActivity.this,"MenHair",image_path, logoclickListener);
                        recyclerView.setAdapter(logoAdapter);
                    }catch (Exception e){}
                }
                break;
            case R.id.mustacheBtn:
                if(logoMustache){
                    logoMustache=false;
                    if(logoViewList.getVisibility() == View.VISIBLE) {
                        logoViewList.setVisibility(View.GONE);
                    }
                }else {
                    if(logoViewList.getVisibility() == View.GONE) {
                        logoViewList.setVisibility(View.VISIBLE);
                    }
                    logoHair=false;
                    logoMustache=true;
                    logoBeard=false;
                    logoGoggle=false;

                    assetManager = getAssets();
                    try {
                        image_path = assetManager.list("Mustache");
                        logoAdapter = new LogosAdapter1(HairChangerActivity.this,"Mustache",image_path, logoclickListener);
                        recyclerView.setAdapter(logoAdapter);
                    }catch (Exception e){}
                }
                break;
            case R.id.glassicBtn:
                if(logoGoggle){
                    logoGoggle=false;
                    if(logoViewList.getVisibility() == View.VISIBLE) {
                        logoViewList.setVisibility(View.GONE);
                    }
                }else {
                    if(logoViewList.getVisibility() == View.GONE) {
                        logoViewList.setVisibility(View.VISIBLE);
                    }
                    logoHair=false;
                    logoMustache=false;
                    logoBeard=false;
                    logoGoggle=true;

                    assetManager = getAssets();
                    try {
                        image_path = assetManager.list("Goggle");
                        logoAdapter = new LogosAdapter1(HairChangerActivity.this,"Goggle",image_path, logoclickListener);
                        recyclerView.setAdapter(logoAdapter);
                    }catch (Exception e){}
                }
                break;
            case R.id.breadBtn:
                if(logoBeard){
                    logoBeard=false;
                    if(logoViewList.getVisibility() == View.VISIBLE) {
                        logoViewList.setVisibility(View.GONE);
                    }
                }else {
                    if(logoViewList.getVisibility() == View.GONE) {
                        logoViewList.setVisibility(View.VISIBLE);
                    }
                    logoHair=false;
                    logoMustache=false;
                    logoBeard=true;
                    logoGoggle=false;

                    assetManager = getAssets();
                    try {
                        image_path = assetManager.list("Beard");
                        logoAdapter = new LogosAdapter1(HairChangerActivity.this,"Beard",image_path, logoclickListener);
                        recyclerView.setAdapter(logoAdapter);
                    }catch (Exception e){}
                }
                break;
            // The flipper moves to the next bottom panel, and the list is hidden and dragging
            // disabled before the capture, so the saved composite reflects the final overlay
            // positions.
            case R.id.nextBtn:
                bottomViewFlipper.setInAnimation(this,R.anim.slide_in_from_right);
                bottomViewFlipper.setOutAnimation(this,R.anim.slide_out_to_left);
                bottomViewFlipper.showNext();
                if(logoViewList.getVisibility() == View.VISIBLE) {
                    logoViewList.setVisibility(View.GONE);
                }
                logoHair=false;
                logoMustache=false;
                logoBeard=false;
                logoGoggle=false;
                editPhoto.disableTouchListener();
                // This capture is what sets savedImagePath, which the share, Instagram and
                // WhatsApp cases read.
                saveTemporaryBitmapImage();
                break;
            case R.id.preBtn:
                bottomViewFlipper.setInAnimation(this,R.anim.slide_in_from_left);
                bottomViewFlipper.setOutAnimation(this,R.anim.slide_out_to_right);
                bottomViewFlipper.showPrevious();
                // Going back re-enables dragging so the overlays can be moved again; the temporary
                // file from Next is kept until the next capture.
                editPhoto.enableTouchListener();
                break;
            case R.id.saveBtn:
                saveImage();
                break;
            case R.id.shareBtn:
                // The file path is recovered from the stored file URI string and exposed through
                // the app's FileProvider authority, so the receiving app can read the JPEG.
                Uri imageUri = FileProvider.getUriForFile(HairChangerActivity.this, "com.galvedex.hair.and.mustache.changer.provider", new File(Uri.parse(savedImagePath).getPath()));
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                startActivity(Intent.createChooser(shareIntent, "via"));
                break;
            case R.id.instaBtn:
                // The installation is checked first, so a missing app produces a message rather
                // than an unresolved intent; once installed, any exception during the share only
                // shows a short toast.
                if (!instagramappInstalledOrNot()) {
                    Toast.makeText(HairChangerActivity.this, getResources().getString(R.string.instaTxt), Toast.LENGTH_LONG).show();
                    return;
                }
                // Exceptions while starting this share end in a short message.
                try {
                    Uri imageUri1 = FileProvider.getUriForFile(HairChangerActivity.this, "com.galvedex.hair.and.mustache.changer.provider", new File(Uri.parse(savedImagePath).getPath()));
                    Intent shareIntent1 = new Intent(Intent.ACTION_SEND);
                    shareIntent1.setType("image/jpeg");
                    shareIntent1.putExtra(Intent.EXTRA_STREAM, imageUri1);
                    shareIntent1.setPackage("com.instagram.android");
                    startActivity(shareIntent1);
                }catch (Exception e){
                    Toast.makeText(HairChangerActivity.this, " Sorry, Not able to open!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.whatsappBtn:
                if (!whatsappInstalledOrNot()) {
                    Toast.makeText(HairChangerActivity.this, getResources().getString(R.string.whatsappTxt), Toast.LENGTH_LONG).show();
                    return;
                }
                // Unlike the general share, this intent is pinned to one package and is still
                // wrapped in a chooser carrying the share title string.
                Uri imageUri1 = FileProvider.getUriForFile(HairChangerActivity.this, "com.galvedex.hair.and.mustache.changer.provider", new File(Uri.parse(savedImagePath).getPath()));
                Intent shareIntent1 = new Intent(Intent.ACTION_SEND);
                shareIntent1.setType("image/jpeg");
                shareIntent1.setPackage("com.whatsapp");
                shareIntent1.putExtra(Intent.EXTRA_STREAM, imageUri1);
                startActivity(Intent.createChooser(shareIntent1, getResources().getString(R.string.shareTxt)));
                break;
        }
    }

    /**
     * Renders tatooLayout at its measured size into an ARGB_8888 bitmap and passes it to
     * SaveToStorageUtil; a zero size makes createBitmap throw, and the outer catch absorbs that
     * with no message.
     */
    public void saveImage(){
        int w = tatooLayout.getMeasuredWidth();
        int h = tatooLayout.getMeasuredHeight();
        Bitmap bitmap;
        try
        {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Drawable bgDrawable =tatooLayout.getBackground();
            if (bgDrawable != null) {
                bgDrawable.draw(canvas);
            } else {
                // Without a background drawable the canvas is filled white first, so areas the
                // layout leaves uncovered come out white rather than transparent.
                canvas.drawColor(Color.WHITE);
            }
            tatooLayout.draw(canvas);

            try{
                // Only a failure inside saveBitmap produces the error toast; failures while
                // rendering are caught by the outer block.
                SaveToStorageUtil.saveBitmap(bitmap);
                Toast.makeText(getApplicationContext(),"Image successfully saved in SD card.",Toast.LENGTH_LONG).show();
            }catch (Exception e){
                Toast.makeText(getApplicationContext(),"Error in saving...",Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Confirmation dialog for Reset; only the positive button changes anything, and Cancel just
     * closes it.
     */
    private void removetatooImage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(HairChangerActivity.this);
        builder.setTitle(getResources().getString(R.string.removeTitle));
        builder.setMessage(getResources().getString(R.string.removetxt));
        builder.setPositiveButton(getResources().getString(R.string.yestxt), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                editPhoto.removeAll();
                // The map, the counter and the flag are reset together with the removal, so the
                // next pick in any category is added again starting at index 0.
                replaceMap = new HashMap<>(6);
                hashMapCounter = -1;
                isAnySelected = false;
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.canceltxt), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Each category keeps one overlay slot: the first pick appends the overlay and records the
     * next index, and later picks replace that index. For example, Mustache first gets 0 and Hair
     * then gets 1, so a second mustache replaces slot 0. A category matching none of the four
     * names adds nothing.
     */
    private void setTatooImage(Bitmap bitmap,String categoryName) {
        DraggableBitmap b1 = new DraggableBitmap(bitmap);

        if (categoryName.equalsIgnoreCase("MenHair")){
            if (!replaceMap.containsKey("MenHair")) {
                hashMapCounter++;
                replaceMap.put("MenHair", hashMapCounter);
                editPhoto.addOverlayBitmap(b1);
            } else {
                int position = replaceMap.get("MenHair");
                editPhoto.replaceOverlayBitmap(b1, position);
            }
        }
        else if (categoryName.equalsIgnoreCase("Mustache")){
            if (!replaceMap.containsKey("Mustache")) {
                hashMapCounter++;
                replaceMap.put("Mustache", hashMapCounter);
                editPhoto.addOverlayBitmap(b1);
            } else {
                int position = replaceMap.get("Mustache");
                editPhoto.replaceOverlayBitmap(b1, position);
            }
        }
        else if (categoryName.equalsIgnoreCase("Goggle")){
            if (!replaceMap.containsKey("Goggle")) {
                hashMapCounter++;
                replaceMap.put("Goggle", hashMapCounter);
                editPhoto.addOverlayBitmap(b1);
            } else {
                int position = replaceMap.get("Goggle");
                editPhoto.replaceOverlayBitmap(b1, position);
            }
        }
        else if (categoryName.equalsIgnoreCase("Beard")){
            if (!replaceMap.containsKey("Beard")) {
                hashMapCounter++;
                replaceMap.put("Beard", hashMapCounter);
                editPhoto.addOverlayBitmap(b1);
            } else {
                int position = replaceMap.get("Beard");
                editPhoto.replaceOverlayBitmap(b1, position);
            }
        }

        // Redrawing is requested on every path, including when no category matched.
        editPhoto.invalidate();
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed, and
     * that exception is turned into false.
     */
    private boolean instagramappInstalledOrNot() {
        try {
            getPackageManager().getApplicationInfo("com.instagram.android", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    private boolean whatsappInstalledOrNot() {
        try {
            getPackageManager().getApplicationInfo("com.whatsapp", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * Same capture as saveImage, but the result goes to temporary storage for sharing; a zero-size
     * layout or a storage failure is silently ignored, which leaves savedImagePath at its previous
     * value.
     */
    private void saveTemporaryBitmapImage(){
        int w = tatooLayout.getMeasuredWidth();
        int h = tatooLayout.getMeasuredHeight();
        Bitmap bitmap;
        try
        {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Drawable bgDrawable =tatooLayout.getBackground();
            if (bgDrawable != null) {
                bgDrawable.draw(canvas);
            } else {
                canvas.drawColor(Color.WHITE);
            }
            tatooLayout.draw(canvas);
            createShareImageUrl(bitmap);
        }
        catch (Exception e) {
        }
    }
    /**
     * Saves the bitmap through TempStorageUtil, passes the returned path to ImageScannerAdapter,
     * and stores the path as a file: URI string for the share handlers to parse back.
     */
    private void createShareImageUrl(Bitmap bmp) throws IOException {
        String path = TempStorageUtil.save(bmp,HairChangerActivity.this);
        new ImageScannerAdapter(HairChangerActivity.this .getApplicationContext()).scanImage(path);
        savedImagePath=Uri.parse("file:///" + path).toString();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and routed to the confirmation dialog, so the activity is not
        // closed directly; every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitDialogBox();
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    public void exitDialogBox(){
        // Exit confirmation that cannot be dismissed by tapping outside or pressing back.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.exitOpt));
        builder.setMessage(getResources().getString(R.string.exitTxt))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.yestxt), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Overlays and the counter are cleared and the temporary folder holding
                        // the share image is deleted before leaving.
                        editPhoto.removeAll();
                        isAnySelected=false;
                        hashMapCounter=-1;
                        TempStorageUtil.deleteFolder();
                        // If the ad has loaded it is shown and its dismissal callback calls
                        // finish; otherwise the activity finishes here.
                        if (interstitialAd.isAdLoaded()) {
                            // Show the ad
                            interstitialAd.show();
                        } else {
                            finish();
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.canceltxt), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
