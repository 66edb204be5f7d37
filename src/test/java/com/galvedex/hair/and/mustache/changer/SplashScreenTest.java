/*
 * Robolectric tests of the splash screen's two timed routes to MenuClass, run by advancing the
 * paused main looper's clock with idleFor. Offline, the spinner and the ad text are hidden and the
 * menu opens after 2 seconds. Online, an interstitial is requested; InterstitialAd.loadAd posts
 * onError to the main looper, the failure is logged under the "SplashScreen" tag, and the menu
 * still opens after 5 seconds. Each test checks just before and just after the deadline, and that
 * the splash finishes itself.
 */
package com.galvedex.hair.and.mustache.changer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void offlineSkipsTheAdAndOpensTheMenuAfterTwoSeconds() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline; the second test leaves the shadow's
        // default network in place and so runs online.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);

        assertEquals(View.GONE, splash.findViewById(R.id.rotateLoading).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.adText).getVisibility());
        // At 1900 ms the 2-second delay has not run yet, so no activity may have started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Another 200 ms brings the clock to 2100 ms, past the deadline, so MenuClass must start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent menu = shadowOf(splash).getNextStartedActivity();
        assertEquals(MenuClass.class.getName(), menu.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void onlineAsksForTheAdAndStillOpensTheMenuAfterFiveSecondsWhenItFails() {
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);

        assertEquals(View.VISIBLE, splash.findViewById(R.id.rotateLoading).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.adText).getVisibility());
        // At 4900 ms the posted onError has already run, but the 5-second delay has not, so there
        // is one failure log and no started activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        // Exactly one matching entry shows the failure was logged once, with no second load
        // attempt logged before the deadline.
        assertEquals(1, ShadowLog.getLogsForTag("SplashScreen").stream()
                .filter(log -> log.msg.startsWith("Interstitial ad failed to load")).count());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The clock reaches 5100 ms, so the menu opens even though the ad never loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent menu = shadowOf(splash).getNextStartedActivity();
        assertEquals(MenuClass.class.getName(), menu.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
