/*
 * Shows the owner's interstitial; showAd posts this to the UI thread only while it is loaded.
 */
package com.jaltelix.ads;

class ShowInterstitialRunnable implements Runnable {
    final AdMobController owner;

    ShowInterstitialRunnable(AdMobController owner){
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.interstitial.show();
    }
}
