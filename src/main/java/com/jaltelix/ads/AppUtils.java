/*
 * Builds store and share intents for the hosting activity and sets up a WebView. The store helpers
 * turn a Store value into a URI or URL: the GOOGLE branch uses one scheme and every other value
 * uses the AMAZON form. Then rateApp, openPublisherPage and openAppPage start a view intent for
 * the result. shareApp passes the app's own web store link to shareViaApps, which asks
 * findShareIntent for one targeted send intent per known app name and opens a chooser over the
 * ones found.
 */
package com.jaltelix.ads;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class AppUtils {

    private static boolean initialized = false;

    /**
     * Returns a send intent bound to the first installed activity whose lowercased package or
     * class name contains targetApp, or null if none does; targetApp is not lowercased, so the
     * labels must already be lowercase.
     */
    private static Intent findShareIntent(Activity activity, String targetApp, String packageTitle, String packageText, String type) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        boolean found = false;
        intent.setType(type);
        final PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> matches = packageManager.queryIntentActivities(intent, 0);
        if (!matches.isEmpty()) {
            for (final ResolveInfo info : matches) {
                if (info.activityInfo.packageName.toLowerCase().contains(targetApp) ||
                        info.activityInfo.name.toLowerCase().contains(targetApp)) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, packageTitle);
                    intent.putExtra(Intent.EXTRA_TEXT, packageText);
                    // Setting the package makes the intent open that one app rather than a system
                    // picker.
                    intent.setPackage(info.activityInfo.packageName);
                    found = true;
                    break;
                }
            }
        }
        return found ? intent : null;
    }

    /**
     * Gives a store URI for this app's own package, which the view intent in rateApp opens in the
     * store app.
     */
    private static Uri ownStoreUri(Activity activity, Store store) {
        return store == Store.GOOGLE ?
                Uri.parse("market://details?id=" + activity.getPackageName()) :
                Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + activity.getPackageName());
    }

    private static Uri storeUri(String id, Store store) {
        return store == Store.GOOGLE ?
                Uri.parse("market://details?id=" + id) :
                Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + id);
    }

    /**
     * Only the GOOGLE branch uses publisherId; the other branch lists apps through this app's own
     * package with showAll=1.
     */
    private static Uri publisherUri(Activity activity, Store store, String publisherId) {
        return store == Store.GOOGLE ?
                Uri.parse("market://search?q=pub:" + publisherId) :
                Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + activity.getPackageName() + "&showAll=1");
    }

    /**
     * Gives a web URL rather than a store URI, because it is sent as share text to other people's
     * apps.
     */
    private static String ownStoreUrl(Activity activity, Store store) {
        return store == Store.GOOGLE ?
                "https://play.google.com/store/apps/details?id=" + activity.getPackageName() :
                "http://www.amazon.com/gp/mas/dl/android?p=" + activity.getPackageName();
    }


    public static void resetFlag() {
        initialized = false;
    }

    /**
     * Calls resetFlag(); the activity is not used.
     */
    public static void resetFlag(Activity activity) {
        resetFlag();
    }

    public static void rateApp(Activity activity, Store store) {
        Intent intent = new Intent(Intent.ACTION_VIEW, ownStoreUri(activity, store));
        activity.startActivityForResult(intent, 101);
    }

    public static void openPublisherPage(Activity activity, Store store, String publisherId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, publisherUri(activity, store, publisherId));
        activity.startActivityForResult(intent, 102);
    }

    private static void shareViaApps(Activity activity, String contentType, String title, String text) {
        Intent intent;
        List<Intent> intentList = new ArrayList<Intent>();
        // Each label is matched as a substring, so "plus" matches any package or activity name
        // containing it.
        String[] labelList = new String[]{"facebook", "twitter", "plus", "whatsapp", "gmail"};
        for (String label : labelList) {
            intent = findShareIntent(activity, label, title, text, contentType);
            if (null != intent) {
                intentList.add(intent);
            }
        }
        // none of the share targets is installed
        if (intentList.isEmpty()) {
            return;
        }
        // The first intent found becomes the chooser's main target and is removed from the list so
        // it is not offered twice; the rest become extra entries. For example, if only "twitter"
        // and "gmail" match, the twitter intent is the target and gmail is the one extra.
        Intent openInChooser = Intent.createChooser(intentList.remove(0), "Share via");
        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));
        activity.startActivity(openInChooser);
    }

    public static void openAppPage(Activity activity, Store store, String appId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, storeUri(appId, store));
        activity.startActivityForResult(intent, 103);
    }

    public static void shareApp(Activity activity, Store store, String message) {
        // The message becomes the subject extra and the store URL becomes the body text.
        shareViaApps(activity, "text/plain", message, ownStoreUrl(activity, store));
    }

    public static void configureWebView(WebView mWebView, int backgroundColor) {

        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        // NoLongClickListener consumes each long click; long clicks are also turned off as a
        // second step.
        mWebView.setOnLongClickListener(new NoLongClickListener());
        mWebView.setLongClickable(false);
        mWebView.setHapticFeedbackEnabled(false);
        mWebView.setBackgroundColor(backgroundColor);
        WebSettings webSettings = mWebView.getSettings();
        // Loads are never served from cache and app cache, geolocation, initial focus and saved
        // form data are off.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(false);
        webSettings.setGeolocationEnabled(false);
        webSettings.setNeedInitialFocus(false);
        webSettings.setSaveFormData(false);
    }

}
