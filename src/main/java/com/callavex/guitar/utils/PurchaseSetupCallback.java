/*
 * Handles the outcome of billing setup, the first step of purchase initialization. On success it
 * goes on to fetch item prices through the manager. On failure it reports false and the response
 * code to the listener at once.
 */
package com.callavex.guitar.utils;

import com.callavex.guitar.ui.fragments.PurchaseBaseFragment;
import com.callavex.guitar.wrappers.InAppPurchaseWrapper;

class PurchaseSetupCallback implements InAppPurchaseWrapper.SetupCallback {
    final SubscriptionManager manager;
    final PurchaseBaseFragment.PurchaseInitListener listener;

    PurchaseSetupCallback(SubscriptionManager m,
                                  PurchaseBaseFragment.PurchaseInitListener l) {
        manager = m;
        listener = l;
    }

    @Override
    public void done(boolean success, int response) {
        YokeeLog.debug(SubscriptionManager.logTag, "<> initPurchases done, success = " + success +
                " ," +
                "response = " + response);
        if (success) {
            // The listener is not called on this path, so it is notified only if fetchItemPrices
            // reports back.
            manager.fetchItemPrices(listener);
        } else {
            listener.purchaseInitDone(false, response);
        }
    }
}
