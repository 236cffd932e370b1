/*
 * Central ad helpers: reports whether the user is ad-free by subscription, and builds a new
 * interstitial vendor chosen by the name stored in settings.
 */
package com.callavex.guitar.wrappers.ads.interstitials;

import androidx.annotation.NonNull;

import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.user.SubscriptionsHelperBase;

public class InterstitialAdProvider {

    public static boolean isAdFree() {
        return SubscriptionsHelperBase.hasSubscription();
    }

    @NonNull
    public static InterstitialAdVendor getInterstitialAdVendor() {
        // Any name other than "chartboost" gives the Facebook provider, so Facebook is the
        // fallback.
        switch (YokeeSettings.getInstance().getInterstitialsVendor()) {
            case "facebook":
                return new FacebookInterstitialProvider();
            case "chartboost":
                return new ChartboostInterstitialProvider();
            default:
                return new FacebookInterstitialProvider();
        }
    }


}
