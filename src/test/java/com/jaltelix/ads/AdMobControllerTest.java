/*
 * Exercises AdMobController with a CountingListener that tallies the interstitial events it
 * forwards, and a banner AdView with id 42 set as the activity's content so that addBanner can
 * find it. Loads finish only when the main looper is idled, and failures and banner reloads are
 * checked through the "Admob" log tag.
 */
package com.jaltelix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdMobControllerTest {
    /** Counts the interstitial events the controller hands on. */
    static class CountingListener implements AdEventListener {
        int loaded;
        int failed;
        int opened;

        @Override public void onAdLoaded() { loaded++; }
        @Override public void onAdFailed() { failed++; }
        @Override public void onAdOpened() { opened++; }
    }

    private static final int BANNER_ID = 42;
    private Activity activity;
    private AdManager manager;
    private AdMobController controller;
    private CountingListener events;
    private AdView bannerView;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        bannerView = new AdView(activity, null);
        bannerView.setId(BANNER_ID);
        activity.setContentView(bannerView);
        manager = new AdManager(activity, 3, 1f);
        controller = new AdMobController(manager, "unit");
        events = new CountingListener();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long logged(String message) {
        // Counts exact message matches under the "Admob" tag, so a test can tell that a line was
        // written once, not just at all.
        return ShadowLog.getLogsForTag("Admob").stream().filter(item -> item.msg.equals(message)).count();
    }

    @Test
    public void cacheAdDoesNothingBeforeLoadInterstitial() {
        // Before loadInterstitial no load starts, even after idling.
        controller.cacheAd();
        idle();
        assertFalse(controller.isLoaded());
        assertEquals(0, events.loaded);
    }

    @Test
    public void cacheAdLoadsOnlyWhenNoneIsInFlightOrWaiting() {
        controller.loadInterstitial(activity, events);
        idle();
        assertTrue(controller.isLoaded());
        // An ad that is loaded and waiting blocks a new request, so events.loaded stays at 1.
        controller.cacheAd();
        idle();
        assertEquals(1, events.loaded);

        controller.onAdOpened();
        assertFalse(controller.isLoaded());
        assertEquals(1, events.opened);
        // Opening clears the loaded ad. The two cacheAd calls made before the idle start only one
        // new load, because the first is still in flight, which brings the total to 2.
        controller.cacheAd();
        controller.cacheAd();
        idle();
        assertEquals(2, events.loaded);
        assertTrue(controller.isLoaded());
    }

    @Test
    public void aFailedLoadIsLoggedAndRetriedOnTheNextCacheAd() {
        controller.loadInterstitial(activity, events);
        idle();
        // A known code is logged by its AdRequest constant name, while 99 matches none of them and
        // is logged as the number.
        controller.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        controller.onAdFailedToLoad(99);
        assertFalse(controller.isLoaded());
        assertEquals(2, events.failed);
        assertEquals(1, logged("interstital: onAdFailedToLoad: ERROR_CODE_NO_FILL"));
        assertEquals(1, logged("interstital: onAdFailedToLoad: 99"));
        // The failures leave nothing loaded, so this cacheAd starts the second load, after the one
        // from loadInterstitial.
        controller.cacheAd();
        idle();
        assertEquals(2, events.loaded);
    }

    @Test
    public void aBannerIsHiddenUntilLoadedHiddenOnFailureAndReloadedOnlyWhileNotLoaded() {
        controller.loadInterstitial(activity, events);
        controller.addBanner(BANNER_ID);
        // The banner stays hidden until the onAdLoaded that AdView.loadAd posted runs on the idle.
        assertEquals(View.GONE, bannerView.getVisibility());
        idle();
        assertEquals(View.VISIBLE, bannerView.getVisibility());

        // A banner that is already loaded is not requested again.
        controller.cacheAd();
        idle();
        assertEquals(0, logged("Calling loadAd Banner"));

        // banners is read straight from the controller. The failure hides the view, and the next
        // cacheAd reloads the banner and shows it again.
        controller.banners.get(0).onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
        assertEquals(View.GONE, bannerView.getVisibility());
        assertEquals(1, logged("banner: onAdFailedToLoad: ERROR_CODE_NETWORK_ERROR"));
        controller.cacheAd();
        idle();
        assertEquals(1, logged("Calling loadAd Banner"));
        assertEquals(View.VISIBLE, bannerView.getVisibility());
    }
}
