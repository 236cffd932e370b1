/*
 * Receives the result of a subscription purchase and passes it, with the item wrapper and
 * activity, to SubscriptionsHelper, along with a VipPurchaseAction that reacts to the outcome.
 */
package com.callavex.guitar.utils;

import android.app.Activity;

import com.callavex.guitar.user.SubscriptionsHelper;
import com.callavex.guitar.utils.iap.Purchase;
import com.callavex.guitar.wrappers.InAppPurchaseWrapper;
import com.callavex.guitar.wrappers.purchase.PurchaseItemWrapper;

class SubscriptionBuyCallback implements InAppPurchaseWrapper.BuyItemCallback {
    final PurchaseItemWrapper wrapper;
    final Activity activity;
    final String itemId;

    /**
     * The SubscriptionManager argument is not stored. Only the wrapper, activity and item ID are
     * kept, and VipPurchaseAction reads them through its outer reference.
     */
    SubscriptionBuyCallback(SubscriptionManager subsManager,
                            PurchaseItemWrapper w,
                            Activity a,
                            String s) {
        wrapper = w;
        activity = a;
        itemId = s;
    }

    @Override
    public void done(boolean success, Purchase purchase, int errorCode) {

        // A new action is made for each call, so it carries this call's purchase object.
        SubscriptionsHelper.processSubscriptionCallback(wrapper, success, purchase, errorCode,
                activity, new VipPurchaseAction(this, purchase));
    }
}
