/*
 * Facebook implementation of InterstitialAdVendor built around one InterstitialAd created in
 * onCreate and released in onDestroy. showInterstitial acts only on a loaded ad. It then requires
 * no subscription, a run count above the threshold and enough time since the last pre-roll. It
 * shows once the interval since the last display has passed, otherwise it falls back to caching.
 * Start, stop and back press need no handling.
 */
package com.callavex.guitar.wrappers.ads.interstitials;

import android.app.Activity;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.user.SubscriptionsHelperBase;
import com.callavex.guitar.utils.DateUtils;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;

public class FacebookInterstitialProvider implements InterstitialAdVendor {

    static final String TAG = FacebookInterstitialProvider.class.getSimpleName();

    private InterstitialAd interstitialAd;
    /**
     * Created at construction with a reference to this provider so dismissals can trigger
     * cacheInterstitial.
     */
    private InterstitialAdListener adListener = new FacebookAdListenerAdapter(this);

    @Override
    public void onCreate(Activity activity) {
        // Instantiate an InterstitialAd object and start loading an ad.
        interstitialAd = new InterstitialAd(activity, "YOUR_FACEBOOK_PLACEMENT_ID");
        // The listener is attached before loadAd so the load result reaches the analytics
        // callbacks.
        interstitialAd.setAdListener(adListener);
        interstitialAd.loadAd();
    }

    @Override
    public void onStart(Activity activity) {
        // no need
    }

    @Override
    public boolean onBackPressed(){
        // Always false: this vendor never consumes the back press.
        return false;
    }

    @Override
    public void onStop(Activity activity) {
        // no need
    }

    @Override
    public void onDestroy(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public void showInterstitial() {
        // Without onCreate or a finished load nothing happens, not even a load request.
        if(interstitialAd != null && interstitialAd.isAdLoaded()) {
            long currentTimeInSeconds = DateUtils.getCurrentTimeInSeconds();
            // Seconds since the last pre-roll must exceed the minimum; with the last at 1000 and
            // now 1090, a minimum of 60 passes while 90 does not.
            boolean timeInterval = (currentTimeInSeconds - YokeeSettings.getInstance().getLastPrerollTimeInSeconds()) >
                    YokeeSettings.getInstance().minTimeBetweenPrerollsInSeconds();

            // The run-count test is the inverse of Chartboost's: runs equal to the threshold still
            // return here.
            if (SubscriptionsHelperBase.hasSubscription() || YokeeSettings.getInstance().getApplicationRunCount() <= YokeeSettings.getInstance().getShowAdsSessionThreshold() || !timeInterval) {
                return;
            }

            YokeeLog.debug(TAG, ">> showInterstitial");

            long lastInterstitialShow = YokeeSettings.getInstance().getLastInterstitialTime();
            // Same truncated-seconds interval rule as the Chartboost provider, measured from the
            // time the listener stored on display.
            if ((System.currentTimeMillis() - lastInterstitialShow) / 1000 > YokeeSettings.getInstance().getInterstitialsInterval()) {
                interstitialAd.show();
                // Record this time as the last pre-roll time
                YokeeSettings.getInstance().setLastPreRollTimeInSeconds(DateUtils.getCurrentTimeInSeconds());
                YokeeLog.debug(TAG, "<> showInterstitial SHOW");
            } else {
                // This branch is reached only with a loaded ad, so cacheInterstitial returns at
                // its guard unless the load state changed in between.
                cacheInterstitial();
                YokeeLog.debug(TAG, "<> showInterstitial CACHE");
            }

            YokeeLog.debug(TAG, ">> showInterstitial");
        }
    }

    @Override
    public void cacheInterstitial() {

        // Null before onCreate; an already loaded ad needs no new request, which also keeps
        // analytics from counting duplicates.
        if (interstitialAd == null || interstitialAd.isAdLoaded()) {
            return;
        }

        AnalyticsWrapper.getAnalytics().trackEvent("Interstitials", "Request New Ad", "Facebook", 0);
        interstitialAd.loadAd();
    }

}
