/*
 * Shared AdColony-backed ad provider. init configures the SDK with the app version and store,
 * requests an interstitial and registers a reward listener; show plays the interstitial if one is
 * held; onResume delivers a stored reward to the listener kept by BaseAdProvider. SDK events
 * arrive through the adapter objects built with this wrapper; interstitial and pendingReward are
 * package-private and given no value but null here, so availability and rewards depend on those
 * events.
 */
package com.callavex.guitar.wrappers.ads;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.callavex.guitar.utils.YokeeLog;

public class AdColonyWrapper extends BaseAdProvider {

    private static AdColonyWrapper instance;
    public static final String TAG = AdColonyWrapper.class.getSimpleName();

    private AdColonyInterstitialListener interstitialListener = new AdColonyInterstitialAdapter(this);
    private AdColonyRewardListener rewardListener = new AdColonyRewardAdapter(this);
    /**
     * Reward held until the next onResume, when the listener is called; it is cleared after
     * delivery.
     */
    AdColonyReward pendingReward;
    /**
     * Non-null means an ad is ready; isAvailable and show both test only this field.
     */
    AdColonyInterstitial interstitial = null;

    private AdColonyWrapper() {
    }

    @Override
    public void init(final Activity activity) {

        YokeeLog.debug(TAG, ">> start");

        String appVersion = null;

        try {
            // Flag 0 requests no extra package data; only versionName is read.
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            appVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            YokeeLog.error(TAG, e.getMessage());
        }

        String store = "google";

        final String clientOptions = "version:" + appVersion + ",store:" + store;

        // Configure AdColony.
        AdColony.configure(activity, clientOptions, "ADCOLONY_APP_ID",
            "ADCOLONY_ZONE_ID");

        YokeeLog.debug(TAG, "<> start, clientOptions = " + clientOptions);

        // Request an interstitial and register the reward listener.
        AdColony.requestInterstitial("ADCOLONY_ZONE_ID", interstitialListener);
        AdColony.setRewardListener(rewardListener);

        YokeeLog.debug(TAG, "<< start");
    }

    @Override
    public boolean isAvailable() {
        return this.interstitial != null;
    }

    @Override
    public void onResume(final Activity activity) {


        YokeeLog.debug(TAG, ">> resume");

        // A null pendingReward means no reward arrived since it was last cleared, so nothing is
        // reported.
        if (pendingReward != null) {

            YokeeLog.debug(TAG, ">> checkEarnedCoins");

            if (listener != null) {
                if (pendingReward.success()) {

                    YokeeLog.debug(TAG, "rewarded successfully : " + pendingReward.getRewardAmount());

                    listener.onAdCompleted(true, pendingReward.getRewardAmount());
                } else {
                    YokeeLog.debug(TAG, "reward failed ");
                    // A failed reward still notifies the listener, with 0 coins.
                    listener.onAdCompleted(false, 0);
                }
            } else {
                // Without a listener the reward is dropped, since pendingReward is cleared below
                // either way.
                YokeeLog.error(TAG, "<> checkEarnedCoins - callback == NULL");
            }

            YokeeLog.debug(TAG, "<< checkEarnedCoins");

            pendingReward = null;
        }

        YokeeLog.debug(TAG, "<< resume");
    }

    @Override
    public void onPause(final Activity activity) {
        //Nothing to do  HERE
    }


    @Override
    public boolean show(final Activity activity) {

        YokeeLog.debug(TAG, ">> show");

        if (this.interstitial != null) {

            // The same interstitial object is kept after showing; nothing in this method requests
            // a new one.
            this.interstitial.show();
            return true;
        }

        return false;
    }

    static AdColonyWrapper getInstance() {

        // Locking on the class makes the null check and the creation one step, so concurrent first
        // calls create a single instance.
        synchronized (AdColonyWrapper.class) {

            if (instance == null) {
                instance = new AdColonyWrapper();
            }
        }

        return instance;
    }
}
