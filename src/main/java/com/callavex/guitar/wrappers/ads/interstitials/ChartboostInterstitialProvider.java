/*
 * Chartboost implementation of InterstitialAdVendor. Every method first checks for a subscription
 * and does nothing for subscribers, so the SDK is never started or shown to them. onCreate starts
 * the SDK, installs the delegate that records display times, then forwards the lifecycle call.
 * showInterstitial shows only past a run-count threshold and a minimum interval since the last
 * display, otherwise it just caches.
 */
package com.callavex.guitar.wrappers.ads.interstitials;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.user.SubscriptionsHelperBase;
import com.callavex.guitar.utils.DateUtils;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;

public class ChartboostInterstitialProvider implements InterstitialAdVendor {

    static final String TAG = ChartboostInterstitialProvider.class.getSimpleName();

    @Override
    public void onCreate(Activity activity) {
        if (SubscriptionsHelperBase.hasSubscription()) {
            return;
        }
        //chartboost
        Chartboost.startWithAppId(activity, getAppId(), getAppSignature());
        Chartboost.setDelegate(new ChartboostDelegateAdapter(this));
        // Start and delegate are set before forwarding onCreate so the SDK is configured and its
        // callbacks are routed before it begins its own work.
        Chartboost.onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        if (SubscriptionsHelperBase.hasSubscription()) {
            return;
        }
        try {
            // Any error from the SDK here is printed and swallowed so activity start is never
            // interrupted.
            Chartboost.onStart(activity);
        } catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBackPressed(){
        // Short-circuits for subscribers without calling the SDK; otherwise returns true only when
        // Chartboost handled the back press itself.
        return !SubscriptionsHelperBase.hasSubscription() && Chartboost.onBackPressed();
    }

    @Override
    public void onStop(Activity activity) {
        if (SubscriptionsHelperBase.hasSubscription()) {
            return;
        }
        Chartboost.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        if (SubscriptionsHelperBase.hasSubscription()) {
            return;
        }
        Chartboost.onDestroy(activity);
    }

    private String getAppId(){
        return "YOUR_CHARTBOOST_APP_ID";
    }

    private String getAppSignature(){
        return "YOUR_CHARTBOOST_APP_SIGNATURE";
    }

    @Override
    public void showInterstitial() {
        if (SubscriptionsHelperBase.hasSubscription()) {
            return;
        }
        // Interstitial ads are only shown once the application has run more often than the configured threshold
        boolean checkApplicationRunCount = YokeeSettings.getInstance().getApplicationRunCount() > YokeeSettings.getInstance().getShowAdsSessionThreshold();
        // Strictly greater: with a threshold of 3, ads start on the fourth run.
        if (!checkApplicationRunCount) {
            return;
        }
        YokeeLog.debug(TAG, ">> showInterstitial");

        long lastInterstitialShow = YokeeSettings.getInstance().getLastInterstitialTime();
        // Elapsed milliseconds are truncated to whole seconds; with the last display at 10:00:00
        // and now 10:02:30, 150 exceeds an interval of 120, so the ad shows.
        if ((System.currentTimeMillis() - lastInterstitialShow) / 1000 > YokeeSettings.getInstance().getInterstitialsInterval()) {
            Chartboost.showInterstitial("Default");
            // Record this time as the last pre-roll time
            YokeeSettings.getInstance().setLastPreRollTimeInSeconds(DateUtils.getCurrentTimeInSeconds());
            YokeeLog.debug(TAG, "<> showInterstitial SHOW");
        } else {
            // Too soon to show, so the ad is preloaded instead to be ready once the interval
            // passes.
            Chartboost.cacheInterstitial("Default");
            YokeeLog.debug(TAG, "<> showInterstitial CACHE");
        }

        YokeeLog.debug(TAG, ">> showInterstitial");
    }

    @Override
    public void cacheInterstitial() {

        if (SubscriptionsHelperBase.hasSubscription()) {
            return;
        }

        // Requests only when nothing is cached for the location, avoiding duplicate requests and
        // duplicate analytics events.
        if (!Chartboost.hasInterstitial("Default")) {
            AnalyticsWrapper.getAnalytics().trackEvent("Interstitials", "Request New Ad", "Chartboost", 0);
            Chartboost.cacheInterstitial("Default");
        }
    }
}
