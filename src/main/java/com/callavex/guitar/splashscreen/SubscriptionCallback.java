/*
 * Receives the subscription update result and passes it to a new thread running
 * SubscriptionCheckRunnable, so the wait on the splash barrier never blocks the thread that
 * delivered the result.
 */
package com.callavex.guitar.splashscreen;

import com.callavex.guitar.user.SubscriptionsHelperBase;

class SubscriptionCallback implements SubscriptionsHelperBase.UpdateSubscriptionCallback {

    final SplashActivity activity;

    SubscriptionCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(final boolean succeeded, final int responseCode) {
        new Thread(new SubscriptionCheckRunnable(this, succeeded, responseCode)).start();
    }
}
