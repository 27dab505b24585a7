/*
 * Splash screen that shows title.html while an interstitial loads, then opens MainActivity.
 * onResume starts a 500 ms timer once. SplashTimerTask counts ticks on the timer thread and calls
 * launchMain at 18, which cancels the timer and posts MainLauncher to the UI thread.
 */
package com.jaltelix.jstutorial;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;

import com.jaltelix.ads.AdEventListener;
import com.jaltelix.ads.AdManager;
import com.jaltelix.ads.AdMobController;
import com.jaltelix.ads.AppUtils;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreenActivity extends Activity
    implements AdEventListener {

    private WebView webView;
    private AdManager adManager;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * SplashTimerTask writes this on the timer thread, not the UI thread.
     */
    int elapsedTicks;
    private boolean started;
    private boolean paused;
    private boolean launched;

    private void prepareAds() {
    }

    final boolean isStarted() {
        return started;
    }

    private void createTimerTask() {
        timerTask = new SplashTimerTask(this);
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    final void launchMain() {
        cancelTimer();
        // launched makes the hand-off happen once even if launchMain is called again.
        if (!launched) {
            launched = true;
            // runOnUiThread moves the launch from the timer thread onto the UI thread.
            runOnUiThread(new MainLauncher(this));
        }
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

    /**
     * Left empty, so back does nothing while the splash is showing.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        webView = (WebView) findViewById(R.id.webview);
        AppUtils.configureWebView(webView,
            Color.WHITE);
        adManager = new AdManager(this, 3, 2.0f);
        AdMobController adController
            = new AdMobController(adManager,
            getString(R.string.ad_inter_id));
        adController.loadInterstitial(this, this);
        timer = new Timer();
        elapsedTicks = 0;
        createTimerTask();
        started = false;
        launched = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        if (!started) {
            webView.loadUrl("file:///android_asset/title.html");
            // A delay of 0 and a period of 500 ms run the task at 0, 500, 1000 ms and so on, so
            // the 18th tick lands at 8500 ms.
            timer.schedule(timerTask, 0, 500);
            prepareAds();
            started = true;
        }
    }
}
