// Stand-in for the AdColony ad SDK (com.adcolony.sdk), which no registry serves. No ad is ever
// available: interstitial requests are never filled, so the app's own flow goes on without an ad.
package com.adcolony.sdk;

import android.app.Activity;

public class AdColony {

    public static boolean configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
        return true;
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        return false;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        return true;
    }
}
