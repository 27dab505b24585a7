// Stand-in for the Google Mobile Ads SDK (an ad service, not served here): the callbacks that the
// stand-in's AdView and InterstitialAd report to.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
