/*
 * Starts an interstitial load with the owner's shared request; cacheAd posts it to the UI thread.
 */
package com.jaltelix.ads;

class ReloadRunnable implements Runnable {
    final AdMobController owner;

    ReloadRunnable(AdMobController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.interstitial.loadAd(owner.adRequest);
    }
}
