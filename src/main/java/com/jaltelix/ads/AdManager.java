package com.jaltelix.ads;

import android.app.Activity;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Counts caller events and shows an interstitial once the count passes maxCount, then blocks
 * further shows until the cooldown timer fires.
 */
public class AdManager {

    Activity activity;
    private final int maxCount;
    private final long delayMs;

    private int counter = 0;
    private boolean shownOnce = false;
    boolean canShow = true;
    private AdController controller;
    private Timer timer;
    private int adType;

    private TimerTask createTask() {
        return new ScheduleTask(this);
    }

    /**
     * @param activity   the activity this scheduler is associated with
     * @param count      the count of pageCounts before interstitial shows up
     * @param cooldownMins time interval expressed in minutes between two intersitial
     */
    public AdManager(Activity activity, int count, float cooldownMins) {
        this.activity = activity;
        maxCount = count;
        // Minutes to milliseconds, e.g. 1.5 minutes gives 90000 ms; anything below a millisecond
        // is truncated.
        delayMs = (long) (60000.0F * cooldownMins);
        timer = new Timer();
    }

    public AdController getController() {
        return controller;
    }

    protected void setActivity(Activity activity) {
        this.activity = activity;
    }

    protected void setController(AdController controller, int type) {
        this.controller = controller;
        adType = type;
    }

    /**
     * Returns the activity that hosts the ads
     *
     * @return the hosting activity
     */
    protected Activity getActivity() {
        return activity;
    }

    /**
     * Should be called when the UI is paused. e.g. Can be called inside {@link Activity#onPause() } of the activity hosting the ad.
     */
    public void pauseAds(){
        controller.pause();
    }

    /**
     * Should be called when the UI is resumed. e.g. Can be called inside {@link Activity#onResume() } of the activity hosting the ad.
     */
    public void resumeAds() {
        controller.resume();
    }

    /**
     * Increases the counter and decides whether to show an ad or not.
     * <p/>
     * If interstitial is loaded, it increases the view count and compares with {@code maxCount}. If view count exceeds the {@code maxCount}, it
     * resets the counter and shows interstitial to user. After the first ad, this only happens once the cooldown has passed.
     * <p/>
     * If interstitial is not {@link AdController#isLoaded()}, it calls {@link AdController#cacheAd()}.
     */
    public void checkAndShow() {
        if (controller.isLoaded()) {
            // The first ad needs no cooldown; after it, events arriving during the cooldown are
            // not counted.
            if (!shownOnce || canShow) {
                // With maxCount 3, the fourth counted event shows the ad and the count restarts
                // from 0.
                if (++counter > maxCount) {
                    controller.showAd();
                    counter = 0;
                    shownOnce = true;
                }
            }
        } else {
            controller.cacheAd();
        }
    }

    /**
     * Runs when an interstitial closes; canShow stays false until EnableRunnable sets it back on
     * the UI thread after delayMs.
     */
    protected void startCooldown(){
        //Start a timer here
        canShow = false;
        controller.cacheAd();
        if (timer == null) timer = new Timer();
        timer.schedule(createTask(), delayMs);
    }

    public void cancelTimer(){
        Log.d("Admob", "onExit()");
        // A cancelled Timer can't schedule again, so it is dropped and startCooldown makes a new one.
        if (timer == null) return;
        timer.cancel();
        timer.purge();
        timer = null;
    }
}
