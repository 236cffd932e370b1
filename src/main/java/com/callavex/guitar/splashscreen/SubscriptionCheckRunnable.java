/*
 * Logs the subscription check result and then arrives at the splash barrier as the subscription
 * party; it arrives whether the check succeeded or not.
 */
package com.callavex.guitar.splashscreen;

import com.callavex.guitar.utils.YokeeLog;

class SubscriptionCheckRunnable implements Runnable {

    final SubscriptionCallback callback;
    final boolean succeeded;
    final int responseCode;

     SubscriptionCheckRunnable(SubscriptionCallback callback, boolean succeeded, int responseCode) {
        this.callback = callback;
        this.succeeded = succeeded;
        this.responseCode = responseCode;
     }

    @Override
    public void run() {
        try {
            YokeeLog.info(SplashActivity.TAG, "Subscription checked, result = " + succeeded + ", response = " + responseCode);
            callback.activity.barrier.await();
        } catch (Throwable e) {
            e.printStackTrace();
            YokeeLog.error(SplashActivity.TAG, "Subscription check, error", e);
        }
    }

}
