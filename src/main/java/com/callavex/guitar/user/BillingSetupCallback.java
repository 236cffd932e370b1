/*
 * Receives the result of in-app billing setup. On success it asks the wrapper for the current
 * subscription, and that answer goes to the item callback.
 */
package com.callavex.guitar.user;

import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.InAppPurchaseWrapper;

final class BillingSetupCallback implements InAppPurchaseWrapper.SetupCallback {
    final InAppPurchaseWrapper wrapper;
    final InAppPurchaseWrapper.GetItemCallback itemCallback;
    final SubscriptionsHelperBase.UpdateSubscriptionCallback updateCallback;

    BillingSetupCallback(
            InAppPurchaseWrapper wrapper, InAppPurchaseWrapper.GetItemCallback itemCallback,
            SubscriptionsHelperBase.UpdateSubscriptionCallback updateCallback) {
        this.wrapper = wrapper;
        this.itemCallback = itemCallback;
        this.updateCallback = updateCallback;
    }

    @Override
    public void done(boolean success, int errorCodeAfterSubscription) {
        if (success) {
            this.wrapper.getSubscription(this.itemCallback);
            return;
        }
        YokeeLog.error(SubscriptionsHelper.logTag, "In-app billing setup failed");
        // A failed setup still reports true to the update callback and passes the setup's error
        // code along; only the log records the failure.
        this.updateCallback.done(true, errorCodeAfterSubscription);
    }
}
