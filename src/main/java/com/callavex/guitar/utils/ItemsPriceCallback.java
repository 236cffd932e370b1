/*
 * Ends purchase initialization once item prices have been fetched: it reports the success and
 * response code to the listener and records success in the manager's initialized flag.
 */
package com.callavex.guitar.utils;

import com.callavex.guitar.ui.fragments.PurchaseBaseFragment;
import com.callavex.guitar.wrappers.InAppPurchaseWrapper;

class ItemsPriceCallback implements InAppPurchaseWrapper.GetItemsPriceCallback {
    final SubscriptionManager manager;
    final PurchaseBaseFragment.PurchaseInitListener listener;

    ItemsPriceCallback(SubscriptionManager m, PurchaseBaseFragment.PurchaseInitListener l) {
        manager = m;
        listener = l;
    }

    @Override
    public void done(boolean success, int response) {
        listener.purchaseInitDone(success, response);
        // The flag is set after the listener returns, so a listener that checks initialization
        // during its own callback still sees the old value.
        manager.initialized = success;
    }
}
