/*
 * Relays the outcome of the item price lookup started by SubscriptionItemCallback to the original
 * update-subscription callback, passing the success flag and error code through unchanged.
 */
package com.callavex.guitar.user;

import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.InAppPurchaseWrapper;

class PriceCallback implements InAppPurchaseWrapper.GetItemsPriceCallback {
    final SubscriptionItemCallback outer;

    PriceCallback(SubscriptionItemCallback outer) {
        this.outer = outer;
    }

    @Override
    public void done(boolean success, int errorCodeAfterSubscription) {
        YokeeLog.debug(SubscriptionsHelper.logTag, "setUpdateSubscriptionCallback getItemsPrice done,res=" + success);
        this.outer.callback.done(success, errorCodeAfterSubscription);
    }
}
