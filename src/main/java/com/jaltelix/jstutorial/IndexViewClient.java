package com.jaltelix.jstutorial;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaltelix.ads.AppUtils;

class IndexViewClient extends WebViewClient {

    final MainActivity activity;

    IndexViewClient(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Links ending in "jsref" open the store page for "com.jaltelix.jsref". Every other link loads
     * in the content view, then the flipper shows it. Returning true keeps the index itself in
     * place.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean result;
        if (url.endsWith("jsref")) {
            AppUtils.openAppPage(activity,
                activity.market,
                "com.jaltelix.jsref");
            result = true;
        } else {
            if (activity.contentView != null) {
                // Clearing history stops content-view back navigation from reaching pages opened
                // from an earlier index pick.
                activity.contentView.clearHistory();
            }
            activity.loadPage(activity.extractPageName(url));
            result = true;
            activity.showPage();
        }
        return result;
    }
}
