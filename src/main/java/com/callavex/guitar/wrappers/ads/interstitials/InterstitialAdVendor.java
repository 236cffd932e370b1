/*
 * Contract shared by the Facebook and Chartboost interstitial providers: activity lifecycle hooks,
 * a back-press hook reporting whether the ad consumed it, and show and cache calls.
 */
package com.callavex.guitar.wrappers.ads.interstitials;

import android.app.Activity;

public interface InterstitialAdVendor {
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    boolean onBackPressed();

    /**
     * Shows interstitial transition ad.<br/>
     */
    void showInterstitial();

    /**
     * Cache interstitial transition ad.<br/>
     */
    void cacheInterstitial();
}
