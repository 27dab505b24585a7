/*
 * Launches SplashScreenActivity from the package's launch intent, after checking that the manifest
 * names it as the launcher, and watches its timer hand over to MainActivity. The launch time is
 * noted before setup so the wait can be measured.
 */
package com.jaltelix.jstutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
    private SplashScreenActivity splash;
    private long launched;

    @Before
    public void launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
        launched = System.currentTimeMillis();
        splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
    }

    @Test
    public void showsTitleIgnoresBackAndItsTimerOpensMainOnce() throws Exception {
        WebView webView = (WebView) splash.findViewById(R.id.webview);
        // The title page shows while the interstitial is already loaded.
        assertEquals("file:///android_asset/title.html", webView.getUrl());
        assertTrue(ShadowLog.getLogsForTag("Admob").stream()
            .anyMatch(item -> item.msg.equals("interstital: onAdLoaded()")));

        // Back is ignored during the splash, so the activity does not finish.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());

        Intent next = null;
        // Polls for up to 300 rounds of 50 ms, about 15 seconds, idling the main looper each time
        // so that the timer's work runs, until an activity has been started.
        for (int i = 0; i < 300 && (next = shadowOf(splash).getNextStartedActivity()) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The hand-over came at least 8500 ms after launch, after 18 ticks.
        assertTrue(System.currentTimeMillis() - launched >= 8500);
        assertEquals(18, splash.elapsedTicks);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // A further 1.2 s of idling adds no tick and starts nothing, so the timer stopped at the
        // hand-over.
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(18, splash.elapsedTicks);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aSecondLaunchMainStartsNoSecondMainScreen() {
        splash.launchMain();
        // The second call queues no second MainActivity start.
        splash.launchMain();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(),
            shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
