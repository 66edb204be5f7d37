/*
 * Shows a splash screen that, when a network is present, tries to show a full-screen interstitial
 * ad before moving on to MenuClass. onCreate posts a SplashThread after 5 seconds online or 2
 * seconds offline; if the ad has not loaded by then, the runnable opens the menu itself. Once the
 * ad loads, isAdsAlreadyLoaded makes the runnable do nothing, and dismissing the ad opens the menu
 * instead. The handler, the runnable and the flag are shared between the ad listener, the runnable
 * and onDestroy.
 */
package com.galvedex.hair.and.mustache.changer;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.victor.loading.rotate.RotateLoading;

import java.lang.ref.WeakReference;

public class SplashScreen extends AppCompatActivity{

    private InterstitialAd interstitialAd;

    private RotateLoading rotateLoading;
    private TextView adText;


    private Handler mHandler;
    private SplashThread mySplashRunnable;
    /**
     * Set only when the ad loads; it hands the move to the menu from the timer over to the ad's
     * dismissal.
     */
    private boolean isAdsAlreadyLoaded = false;
    private final String TAG = SplashScreen.class.getSimpleName();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);

        rotateLoading = findViewById(R.id.rotateLoading);
        adText = findViewById(R.id.adText);

        mHandler = new Handler();
        mySplashRunnable = new SplashThread(this);


        boolean netCheck = isOnline();
        if (netCheck) {
            rotateLoading.setVisibility(View.VISIBLE);
            adText.setVisibility(View.VISIBLE);
            rotateLoading.start();
            loadInterstitialAd();

            // Five seconds is how long the ad has to load before the menu opens without it.
            mHandler.postDelayed(mySplashRunnable,5000);

        }else {
            rotateLoading.setVisibility(View.GONE);
            adText.setVisibility(View.GONE);
            mHandler.postDelayed(mySplashRunnable,2000);
        }

    }

    private boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    private void loadInterstitialAd() {

        interstitialAd = new InterstitialAd(this,"YOUR_INTERSTITIAL_PLACEMENT_ID");


        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e(TAG, "Interstitial ad dismissed.");

                // Drops the pending timer, which would do nothing anyway once the flag is set.
                if (isAdsAlreadyLoaded){
                    mHandler.removeCallbacks(mySplashRunnable);
                }

                Intent menuIntent = new Intent(SplashScreen.this, MenuClass.class);
                startActivity(menuIntent);
                finish();

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A load error only logs; the posted runnable still opens the menu when its delay
                // ends.
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                // Show the ad
                isAdsAlreadyLoaded = true;
                rotateLoading.stop();
                interstitialAd.show();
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

        interstitialAd.loadAd();
    }

    /**
     * Holds the activity through a WeakReference so the delayed post does not keep a destroyed
     * screen alive; it returns early if the screen is gone or already finishing, as when the ad
     * path has moved on.
     */
    static class SplashThread implements Runnable {
        private WeakReference<SplashScreen> weakReference;

        SplashThread(SplashScreen screen) {
            weakReference = new WeakReference<SplashScreen>(screen);
        }

        public void run() {
            SplashScreen splashScreen = weakReference.get();

            if (splashScreen == null) {
                return;
            }
            if (splashScreen.isFinishing()) {
                return;
            }

            // While the ad is on screen the flag is true and this does nothing, leaving the move
            // to onInterstitialDismissed.
            if (!splashScreen.isAdsAlreadyLoaded) {
                Intent menuIntent = new Intent(splashScreen, MenuClass.class);
                splashScreen.startActivity(menuIntent);
                if (splashScreen.rotateLoading.getVisibility() == View.VISIBLE) {
                    splashScreen.rotateLoading.stop();
                }

                splashScreen.finish();
            }
        }
    }

    @Override
    protected void onDestroy() {

        mHandler.removeCallbacks(mySplashRunnable); //prevent memory leaks

        // interstitialAd is null when the device was offline, since loadInterstitialAd never ran.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }

        super.onDestroy();
    }
}
