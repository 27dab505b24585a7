/*
 * Drives MainActivity under Robolectric. Each test sets up a fresh activity, finds its index and
 * content WebViews, and makes content page loads finish whenever the main looper runs. Helpers
 * play a link tap through the WebView's own client, click views and menu items, and read results
 * back from the view flipper, from the intents the activity shadow records as started, and from
 * the "Admob" log tag, where interstitial openings are counted.
 */
package com.jaltelix.jstutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jaltelix.ads.AdManager;
import com.jaltelix.ads.BannerAdWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String ASSETS = "file:///android_asset/";
    /**
     * Kept so tests can pause and resume the activity itself; it is not the ad controller.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private WebView index;
    private WebView content;

    @Before
    public void launch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = controller.get();
        index = (WebView) main.findViewById(R.id.indexView);
        content = (WebView) main.findViewById(R.id.webView);
        // From here on each loadUrl finishes its page once the main looper runs.
        shadowOf(content).performSuccessfulPageLoadClientCallbacks();
    }

    /** A tap on a link: the WebView asks its own client, then the page loads. */
    private boolean tap(WebView view, String url) {
        // True means the activity handled the URL itself, and false that the WebView should load
        // it. The idle then runs any load or start that was posted.
        boolean handled = shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean showing(int pageId) {
        ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.pageflipper);
        // Compares the flipper's current child by view id.
        return flipper.getCurrentView().getId() == pageId;
    }

    private void menu(int itemId) {
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        // performIdentifierAction returns false for an item that is missing or not handled, and
        // the assert turns that into a failure.
        assertTrue(toolbar.getMenu().performIdentifierAction(itemId, 0));
    }

    private static long adsShown() {
        return ShadowLog.getLogsForTag("Admob").stream()
            .filter(item -> item.msg.equals("interstital: onAdOpened()")).count();
    }

    private void assertNav(int prevVisibility, int nextVisibility) {
        View prev = main.findViewById(R.id.action_prev);
        View next = main.findViewById(R.id.action_next);
        assertEquals(prevVisibility, prev.getVisibility());
        // A visible arrow must also be enabled, and a hidden one disabled.
        assertEquals(prevVisibility == View.VISIBLE, prev.isEnabled());
        assertEquals(nextVisibility, next.getVisibility());
        assertEquals(nextVisibility == View.VISIBLE, next.isEnabled());
    }

    private void assertStore(int requestCode, String uri) {
        // Store pages open as ACTION_VIEW started for a result, so the action, the request code
        // and the data URI are all checked.
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(Intent.ACTION_VIEW, started.intent.getAction());
        assertEquals(uri, started.intent.getData().toString());
    }

    @Test
    public void indexShowsTheContentsUnderTheToolbar() {
        // The toolbar carries the app name as its subtitle and the rate, apps and share items in
        // that order, while the support action bar stays hidden.
        assertEquals(ASSETS + "toc.html", index.getUrl());
        assertTrue(showing(R.id.pageIndex));
        assertFalse(main.getSupportActionBar().isShowing());
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        assertEquals(main.getString(R.string.app_name), toolbar.getSubtitle().toString());
        Menu menu = toolbar.getMenu();
        assertEquals(3, menu.size());
        assertEquals(R.id.action_rate, menu.getItem(0).getItemId());
        assertEquals(R.id.action_apps, menu.getItem(1).getItemId());
        assertEquals(R.id.action_share, menu.getItem(2).getItemId());
        // Both views get the same setup: a white background, no caching, and a long-click listener
        // that returns true, which consumes long presses.
        for (WebView view : new WebView[] {index, content}) {
            assertEquals(Color.WHITE, shadowOf(view).getBackgroundColor());
            assertEquals(WebSettings.LOAD_NO_CACHE, view.getSettings().getCacheMode());
            assertFalse(view.isLongClickable());
            assertTrue(shadowOf(view).getOnLongClickListener().onLongClick(view));
        }
    }

    @Test
    public void aChapterLinkLoadsThePageAndFlipsToIt() {
        // Scrolling first lets the assert below show that opening a chapter puts the content view
        // back at the top.
        content.scrollTo(0, 300);
        // The tap returns true because the activity loads the chapter into the content view
        // itself, clears its history and flips to the page view.
        assertTrue(tap(index, ASSETS + "c5.html"));
        assertEquals(ASSETS + "c5.html", content.getUrl());
        assertTrue(shadowOf(content).wasClearHistoryCalled());
        assertTrue(showing(R.id.pageView));
        assertEquals(0, content.getScrollY());
        assertNav(View.VISIBLE, View.VISIBLE);
    }

    @Test
    public void previousAndNextStepThroughChaptersAndStopAtTheEnds() {
        tap(index, ASSETS + "c1.html");
        // c1 has no previous chapter, so its prev arrow is hidden and a click on it leaves the
        // page unchanged.
        assertNav(View.INVISIBLE, View.VISIBLE);
        click(R.id.action_prev);
        assertEquals(ASSETS + "c1.html", content.getUrl());
        click(R.id.action_next);
        assertEquals(ASSETS + "c2.html", content.getUrl());
        assertNav(View.VISIBLE, View.VISIBLE);
        click(R.id.action_prev);
        assertEquals(ASSETS + "c1.html", content.getUrl());

        // c75 acts as the last chapter: next is hidden and does nothing, while prev still steps
        // back to c74.
        tap(index, ASSETS + "c75.html");
        assertNav(View.VISIBLE, View.INVISIBLE);
        click(R.id.action_next);
        assertEquals(ASSETS + "c75.html", content.getUrl());
        click(R.id.action_prev);
        assertEquals(ASSETS + "c74.html", content.getUrl());
    }

    @Test
    public void homeAndBackOnAChapterShowTheIndex() {
        tap(index, ASSETS + "c3.html");
        click(R.id.action_home);
        assertTrue(showing(R.id.pageIndex));
        tap(index, ASSETS + "c3.html");
        // Back on a chapter returns to the index without asking whether to exit.
        main.onBackPressed();
        assertTrue(showing(R.id.pageIndex));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backOnTheIndexAsksBeforeExiting() {
        main.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(dialog).getMessage().toString());
        // Declining closes the dialog and keeps the activity running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        // Confirming finishes the activity and cancels the ad scheduler's timer: the field is
        // null, and the onExit() line that AdManager.cancelTimer logs is present.
        Object scheduler = ReflectionHelpers.getField(main, "adScheduler");
        assertNull(ReflectionHelpers.getField(scheduler, "timer"));
        assertTrue(ShadowLog.getLogsForTag("Admob").stream().anyMatch(item -> item.msg.equals("onExit()")));
    }

    @Test
    public void rateThisAppOpensTheAppsStorePage() {
        menu(R.id.action_rate);
        // The default store uses the market: scheme with this app's package and request code 101.
        assertStore(101, "market://details?id=com.jaltelix.jstutorial");
    }

    @Test
    public void moreAppsOpensThePublishersPage() {
        menu(R.id.action_apps);
        // The publisher page searches by the pub_name string.
        assertStore(102, "market://search?q=pub:" + main.getString(R.string.pub_name));
    }

    private static ResolveInfo shareApp(String packageName, String className) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = className;
        return info;
    }

    @Test
    public void shareOffersTheInstalledShareApps() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(send, shareApp("com.whatsapp", "com.whatsapp.Share"));
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(send, shareApp("com.facebook.katana", "com.facebook.Share"));
        // With two handlers registered, the second one becomes the chooser's main target and the
        // first is the only extra initial intent. The shared text is the web store link for this
        // app.
        menu(R.id.action_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.facebook.katana", target.getPackage());
        assertEquals(main.getString(R.string.app_name), target.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://play.google.com/store/apps/details?id=com.jaltelix.jstutorial",
            target.getStringExtra(Intent.EXTRA_TEXT));
        Object[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, others.length);
        assertEquals("com.whatsapp", ((Intent) others[0]).getPackage());
    }

    @Test
    public void jsReferenceLinksOpenItsStorePageAndOtherChapterLinksStayInTheView() {
        // A jsref link, tapped in either view, opens its store page with request code 103, and the
        // index stays in front.
        assertTrue(tap(index, ASSETS + "jsref"));
        assertStore(103, "market://details?id=com.jaltelix.jsref");
        assertTrue(showing(R.id.pageIndex));

        tap(index, ASSETS + "c1.html");
        assertTrue(tap(content, ASSETS + "jsref"));
        assertStore(103, "market://details?id=com.jaltelix.jsref");
        // An ordinary chapter link tapped inside the content view is left for the WebView to load,
        // so the tap returns false.
        assertFalse(tap(content, ASSETS + "c2.html"));
    }

    @Test
    public void theFourthFinishedPageShowsTheInterstitialThenCooldownStopsCounting() {
        // Each finished content page counts. c1 and two nexts make three pages and no ad. The
        // third next is the fourth page and shows one ad, and the cooldown that follows keeps the
        // five further pages from showing another.
        tap(index, ASSETS + "c1.html");
        click(R.id.action_next);
        click(R.id.action_next);
        assertEquals(0, adsShown());
        click(R.id.action_next);
        assertEquals(1, adsShown());
        for (int i = 0; i < 5; i++) {
            click(R.id.action_next);
        }
        assertEquals(1, adsShown());
    }

    /** Records what the activity asks of its banner. */
    static class RecordingAdView extends AdView {
        boolean paused;

        RecordingAdView(Activity activity) {
            super(activity, null);
        }

        @Override
        public void pause() {
            paused = true;
        }

        @Override
        public void resume() {
            paused = false;
        }
    }

    @Test
    public void bannerShowsOnceLoadedAndPausesAndResumesWithTheActivity() {
        // The layout's banner is visible once its load has reported back.
        assertEquals(View.VISIBLE, main.findViewById(R.id.admobBanner).getVisibility());
        AdManager adManager = ReflectionHelpers.getField(main, "adManager");
        // The ad controller's banners list is reached by reflection. Adding a recording view to it
        // shows that the activity's pause and resume also reach banners added to the list.
        List<BannerAdWrapper> banners = ReflectionHelpers.getField(adManager.getController(), "banners");
        assertEquals(1, banners.size());

        RecordingAdView view = new RecordingAdView(main);
        banners.add(new BannerAdWrapper(null, view, new AdRequest.Builder().build()));
        // controller here is the ActivityController, so this is the activity's own onPause.
        controller.pause();
        assertTrue(view.paused);
        controller.resume();
        assertFalse(view.paused);
    }

    @Test
    public void returningFromRequest201TriesToShowAnAdUnlessPaused() {
        controller.pause();
        // Results that arrive while the activity is paused show no ad, and the later results with
        // request code 202 do not count.
        for (int i = 0; i < 4; i++) {
            main.onActivityResult(201, Activity.RESULT_OK, null);
        }
        assertEquals(0, adsShown());
        controller.resume(); // counts once
        for (int i = 0; i < 4; i++) {
            main.onActivityResult(202, Activity.RESULT_OK, null);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, adsShown());
        // After the resume, three 201 results are enough for one ad.
        for (int i = 0; i < 3; i++) {
            main.onActivityResult(201, Activity.RESULT_OK, null);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, adsShown());
    }
}
