/*
 * Ties ads to the main activity's lifecycle. resume and pause flip a paused flag, and
 * showAdIfReady asks the AdManager to check and show an ad only while that flag is clear. The
 * first resume loads the banner through the activity, and later resumes try to show an ad instead.
 * release stops the timer.
 */
package com.jaltelix.jstutorial;

import com.jaltelix.ads.AdEventListener;
import com.jaltelix.ads.AdManager;
import com.jaltelix.ads.AppUtils;

import java.util.Timer;
import java.util.TimerTask;

public class AdScheduler implements AdEventListener {
    private boolean paused;
    private final MainActivity activity;
    private final AdManager adManager;
    private Timer timer;
    private TimerTask timerTask;

    private int ticks;
    private boolean started;

    public AdScheduler(
        MainActivity activity, AdManager adManager) {
        this.activity = activity;
        this.adManager = adManager;
        timer = new Timer();
        ticks = 0;
        started = false;
    }

    private void startTimer() {
        AppUtils.resetFlag();
        if (timerTask != null)
            timer.schedule(timerTask, 0, 500);
        activity.loadBanner();
    }

    private void cancelTimer() {
        // After the first cancel the timer is null, so repeat calls to release do nothing.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    public void resume() {
        paused = false;
        // started makes the banner load happen once; every later resume goes to showAdIfReady.
        if (!started) {
            startTimer();
            started = true;
        } else {
            showAdIfReady();
        }
    }

    public void pause() {
        paused = true;
    }

    public void showAdIfReady() {
        if (!paused)
            adManager.checkAndShow();
    }

    public void release() {
        cancelTimer();
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdFailed() {
    }

    @Override
    public void onAdOpened() {
    }
}
