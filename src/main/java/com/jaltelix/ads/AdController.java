package com.jaltelix.ads;

/**
 * Common interface for communicating with various ad providers.
 * <p/>
 * Providers adapt to activity-like callbacks so that the scheduling logic stays provider agnostic.
 */
public interface AdController {
    /**
     * Implementations forward these to their banners; AdManager calls them from pauseAds and
     * resumeAds.
     */
    void pause();

    void resume();

    void addBanner(int id);

    /**
     * AdManager counts and shows only while this is true; otherwise it calls cacheAd.
     */
    boolean isLoaded();

    void cacheAd();

    void showAd();
}
