/*
 * Facebook interstitial listener that records each ad event under the Interstitials analytics
 * category. A displayed ad stores the current time for the interval check in the provider. A
 * dismissed ad asks the provider to load the next one.
 */
package com.callavex.guitar.wrappers.ads.interstitials;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;

class FacebookAdListenerAdapter implements InterstitialAdListener {
    final private FacebookInterstitialProvider provider;

    FacebookAdListenerAdapter(FacebookInterstitialProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        AnalyticsWrapper.getAnalytics().trackEvent("Interstitials", "Display Ad", "Facebook", 0);
        // Milliseconds since the epoch; FacebookInterstitialProvider.showInterstitial divides the
        // elapsed time by 1000 before comparing with the interval.
        YokeeSettings.getInstance().setLastInterstitialTime(System.currentTimeMillis());
    }

    @Override
    public void onAdClicked(Ad ad) {
        AnalyticsWrapper.getAnalytics().trackEvent("Interstitials", "Ad clicked", "Facebook", 0);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        AnalyticsWrapper.getAnalytics().trackEvent("Interstitials", "Ad loaded", "Facebook", 0);
    }

    @Override
    public void onError(Ad ad, AdError error) {
        AnalyticsWrapper.getAnalytics().trackEvent("Interstitials", "Ad not loaded", "Facebook", 0);
        YokeeLog.error(FacebookInterstitialProvider.TAG, "Interstitial load error: " + error.getErrorMessage());
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        AnalyticsWrapper.getAnalytics().trackEvent("Interstitials", "Ad Dismiss Clicked", "Facebook", 0);
        // Loads the next ad; the provider skips the request if an ad is still marked loaded.
        provider.cacheInterstitial();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
