/*
 * Chartboost interstitial callbacks: each records an analytics event under the Interstitials
 * category. A displayed ad also stores the current time as the last interstitial time. A dismissed
 * ad requests a new one for the same location, so an ad is ready for the next show.
 */
package com.callavex.guitar.wrappers.ads.interstitials;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;

class ChartboostDelegateAdapter extends ChartboostDelegate {

    /**
     * The provider argument is accepted but not stored; all state goes through the shared settings
     * and analytics singletons.
     */
    ChartboostDelegateAdapter(ChartboostInterstitialProvider provider) {
    }

    @Override
    public void didDisplayInterstitial(String location){
        YokeeLog.info(ChartboostInterstitialProvider.TAG, ">> didShowInterstitial");

        // Stored in milliseconds; ChartboostInterstitialProvider.showInterstitial compares against
        // it to enforce the gap between ads, so the gap is measured from actual display, not from
        // the show request.
        YokeeSettings.getInstance().setLastInterstitialTime(System.currentTimeMillis());
        AnalyticsWrapper.getAnalytics().trackEvent("Interstitials", "Display Ad", "Chartboost", 0);
    }

    @Override
    public void didCacheInterstitial(String location) {
        AnalyticsWrapper.getAnalytics().trackEvent("Interstitials", "Ad loaded", "Chartboost", 0);
        YokeeLog.info(ChartboostInterstitialProvider.TAG, ">> didCacheInterstitial");
    }

    @Override
    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
        YokeeLog.info(ChartboostInterstitialProvider.TAG, ">> didFailToLoadInterstitial " + error.toString());
        AnalyticsWrapper.getAnalytics().trackEvent("Interstitials", "Ad not loaded", "Chartboost", 0);
    }

    @Override
    public void didDismissInterstitial(String location) {
        YokeeLog.info(ChartboostInterstitialProvider.TAG, ">> didDismissInterstitial " + location);
        // Recaching the dismissed location means the next showInterstitial call for it can find an
        // ad already loaded.
        Chartboost.cacheInterstitial(location);
        AnalyticsWrapper.getAnalytics().trackEvent("Interstitials", "Ad Dismiss Clicked", "Chartboost", 0);
    }

    @Override
    public void didClickInterstitial(String location) {
        AnalyticsWrapper.getAnalytics().trackEvent("Interstitials", "Ad clicked", "Chartboost", 0);
    }
}
