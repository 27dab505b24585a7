/*
 * Wraps one AdView so it stays hidden until a load succeeds and is hidden again when a load fails.
 * The loaded flag lets cacheAd's banner reload skip banners already shown.
 */
package com.jaltelix.ads;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class BannerAdWrapper extends AdListener {

    private AdView adView;
    private AdMobController controller;
    private boolean loaded;

    public BannerAdWrapper(AdMobController controller, AdView adView, AdRequest adRequest) {
        this.controller = controller;
        this.adView = adView;
        loaded = false;
        // Hidden first so an empty banner takes no layout space before onAdLoaded.
        adView.setVisibility(View.GONE);
        adView.loadAd(adRequest);
        adView.setAdListener(this);
    }

    public void pause() {
        adView.pause();
    }

    /**
     * Loads the banner unless it is already loaded.
     *
     * @param adRequest the request to load the banner with
     */
    public void loadAd(AdRequest adRequest) {
        if (!loaded) {
            Log.d("Admob","Calling loadAd Banner");
            adView.loadAd(adRequest);
        }
    }

    public void resume() {
        adView.resume();
    }

    @Override
    public void onAdClosed() {
        Log.d("Admob", "banner: onAdClosed()");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        controller.logFailure(true, errorCode);
        // Clearing loaded lets the next cacheAd try this banner again.
        loaded = false;
        adView.setVisibility(View.GONE);
    }

    @Override
    public void onAdLeftApplication() {
        Log.d("Admob", "banner: onAdLeftApplication()");
    }

    @Override
    public void onAdLoaded() {
        Log.d("Admob", "banner: onAdLoaded()");
        loaded = true;
        adView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdOpened() {
        Log.d("Admob", "banner: onAdOpened()");
    }

}
