/*
 * Runs the tutorial reader: a ViewFlipper holds an index page with a toolbar menu and a content
 * page with prev, next and home buttons, each backed by a WebView. Tapping an index link loads a
 * chapter asset into the content view through IndexViewClient and flips to it, and when each load
 * finishes PageViewClient scrolls to the top, checks for an ad and updates the nav buttons.
 * Chapters are named c1 to c75, and prev and next step by parsing the number out of the current
 * URL. Lifecycle callbacks pass pause and resume on to AdScheduler and AdManager, and exit or
 * destroy stops their timers.
 */
package com.jaltelix.jstutorial;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ViewFlipper;

import com.jaltelix.ads.AdManager;
import com.jaltelix.ads.AdMobController;
import com.jaltelix.ads.AppUtils;
import com.jaltelix.ads.Store;

public class MainActivity extends AppCompatActivity
    implements Toolbar.OnMenuItemClickListener,
    View.OnClickListener {

    final Store market = Store.GOOGLE;
    private Toolbar toolbar;
    private ImageButton prevButton;
    private ImageButton nextButton;
    private ImageButton homeButton;
    private ViewFlipper pageFlipper;
    private WebView indexView;
    WebView contentView;
    private int indexPage;
    private int viewPage;
    /**
     * These chapter bounds let updateNavButtons hide a button at either end and keep onClick from
     * stepping past them.
     */
    private final String firstPage = "c1";
    private final String lastPage = "c75";
    private AdScheduler adScheduler;
    private AdManager adManager;

    final String extractPageName(String fileName) {
        String name = fileName.substring(fileName.lastIndexOf("/") + 1);
        return name.substring(0, name.indexOf(".html"));
    }

    /**
     * adManager is null after onDestroy, so a call from a late page load does nothing.
     */
    final void showAd() {
        if (adManager != null) adManager.checkAndShow();
    }

    final void loadPage(String pageName) {
        // Pages are bundled assets, so the name must match a file such as c12.html.
        String pageUrl = "file:///android_asset/" + pageName + ".html";
        contentView.loadUrl(pageUrl);
    }

    private void setupWebViews() {
        WebViewClient indexClient = new IndexViewClient(this);
        indexView = (WebView) findViewById(R.id.indexView);
        AppUtils.configureWebView(indexView,
            Color.WHITE);
        indexView.setWebViewClient(indexClient);
        // The index shows the table of contents; the content view stays empty until a link is
        // chosen.
        indexView.loadUrl("file:///android_asset/toc.html");

        WebViewClient contentClient = new PageViewClient(this);
        contentView = (WebView) findViewById(R.id.webView);
        AppUtils.configureWebView(contentView,
            Color.WHITE);
        contentView.setWebViewClient(contentClient);
    }

    /**
     * Reads the page name from the content view's current URL, so it must run after a load, as
     * PageViewClient does in onPageFinished.
     */
    final void updateNavButtons() {
        String pageName = extractPageName(contentView.getUrl());
        if (pageName.equals(firstPage)) {
            prevButton.setEnabled(false);
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            prevButton.setVisibility(View.INVISIBLE);
            nextButton.setEnabled(true);
            nextButton.setVisibility(View.VISIBLE);
        } else if (pageName.equals(lastPage)) {
            prevButton.setEnabled(true);
            prevButton.setVisibility(View.VISIBLE);
            nextButton.setEnabled(false);
            nextButton.setVisibility(View.INVISIBLE);
        } else {
            prevButton.setEnabled(true);
            prevButton.setVisibility(View.VISIBLE);
            nextButton.setEnabled(true);
            nextButton.setVisibility(View.VISIBLE);
        }
    }

    private void showIndex() {
        pageFlipper.setDisplayedChild(indexPage);
    }

    final void showPage() {
        pageFlipper.setDisplayedChild(viewPage);
    }

    /**
     * The exit dialog's Yes button calls this; both ad timers stop before the activity finishes.
     */
    final void exitApp() {
        adScheduler.release();
        if (adManager != null) adManager.cancelTimer();
        finish();
    }

    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to exit?")
            .setCancelable(false)
            .setPositiveButton("Yes", new ExitClickListener(this))
            .setNegativeButton("No", new CancelClickListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }

    protected void loadBanner() {
        adManager.getController().addBanner(R.id.admobBanner);
    }

    @Override
    protected void onActivityResult(
        int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the result comes back for request code 201, the ad flag is reset and an ad is shown
        // if the scheduler is not paused.
        if (requestCode == 201) {
            AppUtils.resetFlag(this);
            adScheduler.showAdIfReady();
        }
    }

    /**
     * Back on the index asks whether to exit; back on a content page returns to the index instead
     * of leaving.
     */
    @Override
    public void onBackPressed() {
        // Check the current page
        if (pageFlipper.getDisplayedChild() == indexPage)
            showExitDialog();
        else
            showIndex();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_prev) {
            String pageName = extractPageName(contentView.getUrl());
            if (!pageName.equals(firstPage)) {
                // Strips the leading "c", so from "c12" prev loads "c11" and next loads "c13". A
                // name not made of "c" plus digits makes parseInt throw NumberFormatException.
                String intValue = pageName.substring(1);
                int curPage = Integer.parseInt(intValue);
                curPage--;
                pageName = "c" + curPage;
                loadPage(pageName);
            }
        } else if (v.getId() == R.id.action_next) {
            String pageName = extractPageName(contentView.getUrl());
            if (!pageName.equals(lastPage)) {
                String intValue = pageName.substring(1);
                int curPage = Integer.parseInt(intValue);
                curPage++;
                pageName = "c" + curPage;
                loadPage(pageName);
            }
        } else if (v.getId() == R.id.action_home) {
            showIndex();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ActionBar bar = getSupportActionBar();
        bar.hide();
        adManager = new AdManager(this, 3, 1.7f);
        // The scheduler must exist before onResume, which calls adScheduler.resume() with no null
        // check.
        adScheduler = new AdScheduler
            (this, adManager);
        AdMobController adController
            = new AdMobController(adManager,
            getString(R.string.ad_inter_id));
        adController.loadInterstitial(this, adScheduler);
        pageFlipper = (ViewFlipper) findViewById(R.id.pageflipper);
        // Child positions come from the layout rather than fixed numbers, so showIndex and
        // showPage follow the order of the flipper's children.
        indexPage = pageFlipper.indexOfChild(
            findViewById(R.id.pageIndex));
        viewPage = pageFlipper.indexOfChild(findViewById(R.id.pageView));
        View currentView = pageFlipper.getChildAt(indexPage);
        // The toolbar and its menu sit in the index child, while the nav buttons sit in the
        // content child, so each lookup searches its own child view.
        toolbar = (Toolbar) currentView.findViewById(R.id.toolbar);
        toolbar.setSubtitleTextColor(
            ContextCompat.getColor
                (this, R.color.TextColorPrimary));
        toolbar.setSubtitle(R.string.app_name);
        toolbar.inflateMenu(R.menu.main);
        toolbar.setOnMenuItemClickListener(this);

        currentView = pageFlipper.getChildAt(viewPage);
        prevButton = (ImageButton) currentView.findViewById(
            R.id.action_prev);
        prevButton.setOnClickListener(this);
        nextButton = (ImageButton) currentView.findViewById(
            R.id.action_next);
        nextButton.setOnClickListener(this);
        homeButton = (ImageButton) currentView.findViewById(
            R.id.action_home);
        homeButton.setOnClickListener(this);

        // Runs after the buttons are found, since PageViewClient.onPageFinished calls
        // updateNavButtons, which uses them.
        setupWebViews();
    }

    @Override
    public void onDestroy() {
        Log.d("MT", "Destroy App");
        super.onDestroy();
        // release stops the scheduler's timer, and nulling the fields turns the null-guarded ad
        // calls into no-ops.
        if (adScheduler != null) {
            adScheduler.release();
            adScheduler = null;
        }
        adManager = null;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Handle the menu item selection
        int menuId = item.getItemId();
        boolean res = true;
        if (menuId == R.id.action_rate) {
            Log.d("MT", "Rate this App");
            AppUtils.rateApp(this, market);
        } else if (menuId == R.id.action_apps) {
            Log.d("MT", "More Apps");
            AppUtils.openPublisherPage(this, market, getString(R.string.pub_name));
        } else if (menuId == R.id.action_share) {
            Log.d("MT", "Share Link");
            AppUtils.shareApp(this, market, getString(R.string.app_name));
        } else {
            // Any other menu id goes to the activity's default options handling, and its result is
            // returned.
            res = super.onOptionsItemSelected(item);
        }
        return res;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The scheduler's paused flag keeps showAdIfReady from showing an ad while the activity is
        // in the background.
        adScheduler.pause();
        if (adManager != null) adManager.pauseAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume loads the banner; later ones may show an ad.
        adScheduler.resume();
        if (adManager != null) adManager.resumeAds();
    }
}
