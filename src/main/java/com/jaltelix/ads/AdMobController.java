package com.jaltelix.ads;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The activity hosting the ad should do the following:
 * - Called once:
 *      - Call {@link #loadInterstitial(Activity, AdEventListener)} in {@link Activity#onCreate}
 *      - Call {@link #addBanner(int)} in {@link Activity#onCreate}
 *      - Call {@link AdManager#cancelTimer()} inside {@link Activity#onDestroy()} or {@link Activity#onStop() }
 *      - Call {@link AdManager#resumeAds()} in {@link Activity#onResume() }
 *      - Call {@link AdManager#pauseAds()} in {@link Activity#onPause() }
 * - Called repeatedly:
 *      - {@link AdManager#checkAndShow()} when the event happens
 *      - The event needs to be decided by the activity itself. It can be a page transition, level transition, custom scene change, etc...
 *      {@link AdController#cacheAd() cacheAd} is called indirectly by the scheduler.
 *      {@link AdController#showAd() } when the scheduler finds out that it's time. Also has minimum delay handling.
 */
public class AdMobController extends AdListener implements AdController {

    /**
     * The banners added through addBanner, one wrapper each.
     */
    ArrayList<BannerAdWrapper> banners;
    AdRequest adRequest;
    private final AdManager scheduler;
    private final String adUnitId;
    private AdEventListener listener;

    /**
     * loading blocks a second interstitial request while one is in flight; loaded is what the
     * scheduler checks. Only the AdListener callbacks below clear them.
     */
    private boolean interstitialLoaded,interstitialLoading;
    InterstitialAd interstitial;

    /**
     * Hooks up the controller to the given scheduler and builds the ad request
     * @param scheduler the delegate in charge of deciding when to show the interstitial
     * @param interstitialAdUnitId the ad unit id of the interstitial
     */
    public AdMobController(AdManager scheduler,String interstitialAdUnitId) {

        this.scheduler = scheduler;
        adUnitId = interstitialAdUnitId;
        // From here the scheduler calls back into this object; pauseAds and checkAndShow need a
        // controller set first.
        scheduler.setController(this, 1);
        // The emulator and the listed device ids get test ads; this one AdRequest is reused for
        // the interstitial and every banner.
        AdRequest.Builder builder = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("465DD5C8E0D2EB824781E3F980C5B655")
                .addTestDevice("C6932C551592C2CDB213698FED5E65FD");
        adRequest = builder.build();
        banners = new ArrayList<BannerAdWrapper>();
        interstitialLoading = false;
        interstitialLoaded = false;
    }

    /**
     * Called from Activity.onPause
     */
    @Override
    public void pause(){
        if (banners != null) {
            for (Iterator<BannerAdWrapper> it = banners.iterator(); it.hasNext(); ) {
                it.next().pause();
            }
        }
    }

    /**
     * Wraps the AdView with the given view id as a banner
     * @param viewId the view id of the AdView in this Activity
     */
    @Override
    public void addBanner(int viewId ){
        // Looks the view up in the scheduler's current activity, so that activity must contain
        // this view.
        AdView adView = (AdView) scheduler.getActivity().findViewById(viewId);
        banners.add(new BannerAdWrapper(this, adView, adRequest));
    }

    /**
     * Loads an interstitial from Admob servers given that the id is properly filled in the constructor.
     * @param activity the current activity
     * @param listener the listener which may reload some part of the activity
     */
    public void loadInterstitial(Activity activity, AdEventListener listener){
        // Later runOnUiThread posts use this activity, so it must be the one hosting the ads.
        scheduler.setActivity(activity);
        interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId(adUnitId);
        interstitial.setAdListener(this);
        interstitial.loadAd(adRequest);
        this.listener = listener;
    }

    /**
     * Just prints the error an ad failed to load
     * @param isBanner true if it's a banner ad
     * @param errorCode the error code of the failed load
     */
    public void logFailure(boolean isBanner, int errorCode){
        String type = isBanner? "banner": "interstital";

        switch(errorCode){
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                Log.d("Admob",type + ": onAdFailedToLoad: ERROR_CODE_INTERNAL_ERROR");
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                Log.d("Admob", type + ": onAdFailedToLoad: ERROR_CODE_INVALID_REQUEST");
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                Log.d("Admob", type + ": onAdFailedToLoad: ERROR_CODE_NETWORK_ERROR");
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                Log.d("Admob", type + ": onAdFailedToLoad: ERROR_CODE_NO_FILL");
                break;
            default:
                Log.d("Admob", type + ": onAdFailedToLoad: " + errorCode);
                break;
        }
    }

    /**
     * Called from Activity.onResume
     */
    @Override
    public void resume(){
        if (banners != null) {
            for (Iterator<BannerAdWrapper> it = banners.iterator(); it.hasNext(); ) {
                it.next().resume();
            }
        }
    }

    //********** Common interface for AdManager

    /**
     * Tells the scheduler whether the interstitial is ready to show
     * @see AdController#isLoaded
     */
    @Override
    public boolean isLoaded(){
        return interstitialLoaded;
    }

    /**
     * If interstitial is neither loading nor loaded, it tells {@link InterstitialAd#loadAd(AdRequest)} interstitial to load an ad.
     *
     * Also calls the {@link BannerAdWrapper#loadAd(AdRequest)} of each banner.
     */
    @Override
    public void cacheAd(){

        Log.d("Admob", "Calling cacheAd: " + interstitialLoaded);

        // Does nothing while a load is in flight, while an ad is waiting, or before
        // loadInterstitial has created the InterstitialAd.
        if ((!interstitialLoading) && !(interstitialLoaded) && (interstitial != null)) {

            // Set before posting, so another cacheAd before the runnable runs cannot queue a
            // second load.
            interstitialLoading = true;

            scheduler.getActivity().runOnUiThread(new ReloadRunnable(this));

        }

        if (banners != null) {
            // Banners are asked on every call; each wrapper skips the request once it has loaded.
            scheduler.getActivity().runOnUiThread(new BannerReloadRunnable(this));
        }
    }

    /**
     * If interstitial is loaded, shows the ad. Otherwise, does nothing.
     */
    @Override
    public void showAd(){

        // The flag is checked here, but the ad is shown later on the UI thread.
        if (interstitialLoaded) {
            scheduler.getActivity().runOnUiThread(new ShowInterstitialRunnable(this));
        }
    }

    @Override
    public void onAdClosed() {
        Log.d("Admob", "interstital: onAdClosed()");
        // Closing ends this ad; startCooldown also requests the next one through cacheAd.
        interstitialLoaded = false;
        scheduler.startCooldown();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        logFailure(false, errorCode);
        // Clearing loading lets the next cacheAd retry; no retry starts here.
        interstitialLoaded = false;
        interstitialLoading = false;
        if(listener != null) listener.onAdFailed();

    }

    @Override
    public void onAdLeftApplication(){
        Log.d("Admob", "interstital: onAdLeftApplication()");
    }

    @Override
    public void onAdLoaded() {
        Log.d("Admob", "interstital: onAdLoaded()");
        // The only place isLoaded becomes true.
        interstitialLoaded = true;
        interstitialLoading = false;
        if(listener != null) listener.onAdLoaded();
    }

    @Override
    public void onAdOpened() {
        Log.d("Admob", "interstital: onAdOpened()");
        // Cleared on open, so the scheduler no longer treats this ad as available.
        interstitialLoaded = false;
        if(listener != null) listener.onAdOpened();
    }
}
