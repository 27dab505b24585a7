/*
 * Checks the links AppUtils builds for the AMAZON store and the share chooser, reading back what
 * each call started from Robolectric's activity shadow. Store pages are started for a result, so
 * each one is checked by its request code and by the intent's data URI.
 */
package com.jaltelix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    private static final String AMAZON = "http://www.amazon.com/gp/mas/dl/android?p=";
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Takes the next intent started for a result, in order, so each call must be checked right
     * after it is made.
     */
    private void assertStarted(int requestCode, String uri) {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(uri, started.intent.getData().toString());
    }

    @Test
    public void amazonLinksUseTheWebFormAndThePublisherPageIgnoresTheId() {
        String own = activity.getPackageName();
        AppUtils.rateApp(activity, Store.AMAZON);
        assertStarted(101, AMAZON + own);
        // The name passed in plays no part: the link is built from this app's own package and ends
        // with &showAll=1.
        AppUtils.openPublisherPage(activity, Store.AMAZON, "Jaltelix");
        assertStarted(102, AMAZON + own + "&showAll=1");
        // Only openAppPage uses the package it is given.
        AppUtils.openAppPage(activity, Store.AMAZON, "com.jaltelix.jsref");
        assertStarted(103, AMAZON + "com.jaltelix.jsref");
    }

    @Test
    public void shareStartsNothingWithoutAShareAppAndMatchesClassNamesToo() {
        // With no app registered for a plain-text ACTION_SEND, shareApp starts nothing.
        AppUtils.shareApp(activity, Store.AMAZON, "Title");
        assertNull(shadowOf(activity).getNextStartedActivity());

        ResolveInfo gmail = new ResolveInfo();
        gmail.activityInfo = new ActivityInfo();
        gmail.activityInfo.packageName = "com.google.android.gm";
        gmail.activityInfo.name = "com.google.android.gm.ComposeActivityGmail";
        // This is the only registered send handler, so the chooser's target carries its package
        // and this app's store link, and no other intents are offered.
        shadowOf(activity.getPackageManager())
            .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), gmail);
        AppUtils.shareApp(activity, Store.AMAZON, "Title");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.google.android.gm", target.getPackage());
        assertEquals(AMAZON + activity.getPackageName(), target.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
    }
}
