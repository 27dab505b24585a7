/*
 * Counts splash timer ticks and, from the 18th on once the splash has started, asks the activity
 * to launch the main screen.
 */
package com.jaltelix.jstutorial;

import java.util.TimerTask;

class SplashTimerTask extends TimerTask {

    final SplashScreenActivity activity;
    SplashTimerTask(SplashScreenActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.elapsedTicks++;
        if (activity.elapsedTicks >= 18
            && activity.isStarted()) {
            activity.launchMain();
        }
    }
}
