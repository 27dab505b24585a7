/*
 * Posted to the UI thread by the splash screen; it opens MainActivity and finishes the splash so
 * back cannot return to it.
 */
package com.jaltelix.jstutorial;

import android.content.Intent;

class MainLauncher implements Runnable {
    final SplashScreenActivity activity;

    MainLauncher(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
