/*
 * Checks AdManager's counting and cooldown against a CountingController whose loaded flag the
 * tests set and whose counters record each cacheAd and showAd request. The tests act out an ad
 * closing and the host stopping by calling startCooldown and cancelTimer directly.
 */
package com.jaltelix.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /** Counts what the manager asks of its ad provider. */
    static class CountingController implements AdController {
        boolean loaded;
        int cached;
        int shown;

        @Override public void pause() { }
        @Override public void resume() { }
        @Override public void addBanner(int id) { }
        @Override public boolean isLoaded() { return loaded; }
        @Override public void cacheAd() { cached++; }
        @Override public void showAd() { shown++; }
    }

    private AdManager manager;
    private CountingController ads;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = new AdManager(activity, 3, 0.002f); // a 120 ms cooldown
        ads = new CountingController();
        manager.setController(ads, 1);
    }

    private void check(int times) {
        for (int i = 0; i < times; i++) {
            manager.checkAndShow();
        }
    }

    private void waitForCooldown() throws InterruptedException {
        // Polls for up to 100 rounds of 20 ms, about two seconds, idling the main looper each
        // round because canShow comes back through a runnable run there. It returns quietly if
        // canShow never turns true, and the later asserts then fail.
        for (int i = 0; i < 100 && !manager.canShow; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void nothingLoadedAsksForAnAdAndCountsNothing() {
        // Nothing is loaded, so each call only asks for a cache and leaves the counter at 0; after
        // loading, three calls reach 3 and only the fourth (4 > 3) shows.
        check(5);
        assertEquals(5, ads.cached);
        ads.loaded = true;
        check(3);
        assertEquals(0, ads.shown);
        check(1);
        assertEquals(1, ads.shown);
        assertEquals(5, ads.cached);
    }

    @Test
    public void theFirstShowNeedsNoCooldownThenTheCooldownStopsCountingUntilItEnds() throws Exception {
        ads.loaded = true;
        // No ad has been shown yet, so this cooldown does not stop counting.
        manager.startCooldown();
        assertEquals(1, ads.cached);
        check(4);
        assertEquals(1, ads.shown);

        // After the first show, checks during the cooldown are dropped without counting, so
        // afterwards the count starts again from 0.
        manager.startCooldown();
        check(10);
        assertEquals(1, ads.shown);
        waitForCooldown();
        check(3);
        assertEquals(1, ads.shown);
        check(1);
        assertEquals(2, ads.shown);
    }

    @Test
    public void anAdClosingAfterCancelTimerStillGetsItsCooldown() throws Exception {
        ads.loaded = true;
        check(4);
        manager.cancelTimer(); // the host's onStop, then the activity restarts
        // cancelTimer left timer null, so startCooldown builds a new Timer and the cooldown still
        // runs.
        manager.startCooldown();
        waitForCooldown();
        check(4);
        assertEquals(2, ads.shown);
        manager.cancelTimer();
        // The second call finds timer already null and returns early.
        manager.cancelTimer(); // onStop, then onDestroy
    }
}
