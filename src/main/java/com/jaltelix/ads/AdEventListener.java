package com.jaltelix.ads;

/**
 * Provides hooks to call when the interstitial is done loading, fails to load or is opened.
 */
public interface AdEventListener {
    /**
     * Called only from AdMobController's interstitial callbacks; banner events never reach these.
     */
    void onAdLoaded();
    void onAdFailed();
    void onAdOpened();
}
