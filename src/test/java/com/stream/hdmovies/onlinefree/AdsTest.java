/*
 * Drives the interstitial and banner ad logic kept in movudrop's static fields, under Robolectric
 * and against a local MovieServer whose settings switch ads and each network on or off. Each test
 * reaches the movudrop screen through the launcher movugreat. It then idles the main looper so
 * queued loads and their failure callbacks run. It treats a replaced ad object as a new request.
 * Static state on movudrop and OneSignal lives on from one test to the next, so it is reset before
 * and after every test.
 */
package com.stream.hdmovies.onlinefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.onesignal.OneSignal;

import movieserver.MovieServer;
import movieserver.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private MovieServer server;

    @Before
    public void startServer() throws Exception {
        server = MovieServer.start();
        // The counter is static and would carry over from an earlier test, so each test starts
        // from zero.
        movudrop.adCounter = 0;
        // Cleared so that theHomeScreenStartsPush can only pass if this test's own app start sets
        // the flag again.
        OneSignal.initialized = false;
    }

    @After
    public void stopCounting() {
        // Puts the static switches back to ads off and both networks on, so that a setting changed
        // by one test does not leak into the next.
        movudrop.statusAds = false;
        movudrop.statusBanner = false;
        movudrop.admobEnabled = true;
        movudrop.fbEnabled = true;
    }

    /** Starts the app; the server's settings turn interstitials and banners on, IDS 3, STATUS 1. */
    private movudrop home() {
        // setup takes the launcher through its start-up lifecycle, and Screens.next returns the
        // movudrop screen that the launcher starts.
        return Screens.next(Robolectric.buildActivity(movugreat.class).setup().get(), movudrop.class);
    }

    private static void idle() {
        // Runs every task queued on the main looper; the fallback requests checked below appear
        // only after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void countedTapsRequestBeforeTheLimitThenTryAdMobFirstAndFallBackToAudienceNetwork() {
        movudrop home = home();
        idle();
        assertEquals(3, movudrop.showLimit);
        com.google.android.gms.ads.InterstitialAd admob = movudrop.admobInterstitial;
        com.facebook.ads.InterstitialAd facebook = movudrop.fbInterstitial;

        // A call with false is not counted: after these two calls the counter is 1, and the first
        // counted tap still leaves the AdMob ad untouched.
        movudrop.showInterstitialAds(home, false);
        movudrop.showInterstitialAds(home, true);
        assertEquals(1, movudrop.adCounter);
        assertSame(admob, movudrop.admobInterstitial);

        // The second counted tap, counter going from 1 to 2, makes both interstitials anew, so
        // both networks request.
        movudrop.showInterstitialAds(home, true);
        assertNotSame(admob, movudrop.admobInterstitial);
        assertNotSame(facebook, movudrop.fbInterstitial);
        idle();

        admob = movudrop.admobInterstitial;
        facebook = movudrop.fbInterstitial;
        // The third counted tap reaches the limit of 3: only AdMob is asked at once, and Audience
        // Network is replaced only after the looper has run AdMob's failure.
        movudrop.showInterstitialAds(home, true);
        assertNotSame(admob, movudrop.admobInterstitial);
        assertSame(facebook, movudrop.fbInterstitial);
        idle();
        assertNotSame(facebook, movudrop.fbInterstitial);
        assertEquals(3, movudrop.adCounter);
    }

    @Test
    public void statusZeroTriesAudienceNetworkFirstAndFallsBackToAdMob() {
        movudrop home = home();
        idle();
        // Priority "0" with the counter at 2 makes the next tap the third. Audience Network
        // requests at once, and AdMob follows only after idle.
        movudrop.adPriority = "0";
        movudrop.adCounter = 2;
        com.google.android.gms.ads.InterstitialAd admob = movudrop.admobInterstitial;
        com.facebook.ads.InterstitialAd facebook = movudrop.fbInterstitial;
        movudrop.showInterstitialAds(home, true);
        assertNotSame(facebook, movudrop.fbInterstitial);
        assertSame(admob, movudrop.admobInterstitial);
        idle();
        assertNotSame(admob, movudrop.admobInterstitial);
    }

    @Test
    public void withInterstitialsOffNothingCounts() throws Exception {
        server.settings().put("statusads", false);
        movudrop home = home();
        // With interstitials off in the settings, even a counted tap leaves the counter at 0.
        movudrop.showInterstitialAds(home, true);
        assertEquals(0, movudrop.adCounter);
    }

    @Test
    public void theHomeSettingMakesTheFirstCountedTapTryAtOnce() throws Exception {
        // With this setting on, the first counted tap already replaces the AdMob ad; in the first
        // test that tap left it unchanged.
        server.settings().put("intrhome", true);
        movudrop home = home();
        idle();
        com.google.android.gms.ads.InterstitialAd admob = movudrop.admobInterstitial;
        movudrop.showInterstitialAds(home, true);
        assertNotSame(admob, movudrop.admobInterstitial);
    }

    @Test
    public void bannersGoIntoTheirContainersAndAFailedOneHidesAndTriesTheOther() {
        movudrop home = home();
        // Runs once per priority. At first only the preferred network's banner has a listener, and
        // the other network's banner gets one only after idle. Both containers end up hidden,
        // since both banners fail here.
        for (String priority : new String[]{"1", "0"}) {
            movudrop.adPriority = priority;
            LinearLayout admobParent = new LinearLayout(home);
            LinearLayout facebookParent = new LinearLayout(home);
            movudrop.loadBannerAds(home, admobParent, facebookParent);
            assertSame(movudrop.admobBanner, admobParent.getChildAt(0));
            assertSame(movudrop.fbBanner, facebookParent.getChildAt(0));
            if (priority.equals("1")) {
                assertNotNull(movudrop.admobBanner.listener());
                assertNull(movudrop.fbBanner.listener());
            } else {
                assertNotNull(movudrop.fbBanner.listener());
                assertNull(movudrop.admobBanner.listener());
            }
            idle();
            assertNotNull(movudrop.admobBanner.listener());
            assertNotNull(movudrop.fbBanner.listener());
            assertEquals(View.GONE, admobParent.getVisibility());
            assertEquals(View.GONE, facebookParent.getVisibility());
        }
    }

    @Test
    public void aNetworkThatIsOffIsPassedOverForTheOther() throws Exception {
        // as in a new process, where only the networks that are on have made their ads
        movudrop.admobBanner = null;
        movudrop.admobInterstitial = null;
        // With AdMob off, a tap at counter 2 goes straight to Audience Network, and only the
        // Facebook banner is given a listener.
        server.settings().put("admo", false);
        movudrop home = home();
        idle();
        movudrop.adCounter = 2;
        com.facebook.ads.InterstitialAd facebook = movudrop.fbInterstitial;
        movudrop.showInterstitialAds(home, true);
        assertNotSame(facebook, movudrop.fbInterstitial);
        movudrop.loadBannerAds(home, new LinearLayout(home), new LinearLayout(home));
        assertNotNull(movudrop.fbBanner.listener());
        idle();

        movudrop.fbBanner = null;
        movudrop.fbInterstitial = null;
        // The same check with the networks swapped. Priority "0" would prefer Audience Network,
        // but because it is off, AdMob requests at once.
        server.settings().put("admo", true).put("fbad", false);
        home = home();
        idle();
        movudrop.adPriority = "0";
        movudrop.adCounter = 2;
        com.google.android.gms.ads.InterstitialAd admob = movudrop.admobInterstitial;
        movudrop.showInterstitialAds(home, true);
        assertNotSame(admob, movudrop.admobInterstitial);
        movudrop.loadBannerAds(home, new LinearLayout(home), new LinearLayout(home));
        assertNotNull(movudrop.admobBanner.listener());
    }

    @Test
    public void theHomeScreenStartsPush() {
        home();
        // The flag is cleared before each test, so true here means that starting the app
        // initialised OneSignal.
        assertTrue(OneSignal.initialized);
    }
}
