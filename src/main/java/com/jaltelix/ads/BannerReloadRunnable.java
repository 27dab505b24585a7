/*
 * Reloads each banner with the owner's shared request on the UI thread; loaded banners skip it.
 */
package com.jaltelix.ads;

class BannerReloadRunnable implements Runnable {
    final AdMobController owner;

    BannerReloadRunnable(AdMobController owner){
        this.owner = owner;
    }

    @Override
    public void run() {
        for (BannerAdWrapper banner : owner.banners) {
            banner.loadAd(owner.adRequest);

        }
    }
}
