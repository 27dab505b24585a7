/*
 * Web view client for the content page: after each load it resets the scroll, checks for an ad and
 * refreshes the nav buttons, and "jsref" links open a store page.
 */
package com.jaltelix.jstutorial;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaltelix.ads.AppUtils;

class PageViewClient extends WebViewClient {

    final MainActivity activity;

    PageViewClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        return;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.contentView.scrollTo(0, 0);
        activity.showAd();
        activity.updateNavButtons();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean result;
        if (url.endsWith("jsref")) {
            AppUtils.openAppPage(activity,
                activity.market,
                "com.jaltelix.jsref");
            result = true;
        } else {
            // false lets the WebView load every other link itself, staying in the content view.
            result = false;
        }
        return result;
    }
}
