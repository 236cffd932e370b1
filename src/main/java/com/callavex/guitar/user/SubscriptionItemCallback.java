/*
 * Records the subscription query result in settings and on the user, then either finishes or first
 * looks up item prices. A found purchase marks the subscription as existing and stores its SKU,
 * while no purchase clears the stored subscription type. The price lookup runs only with two or
 * more purchase items, and its result reaches the update callback through PriceCallback. A failed
 * query reports false and disposes the billing wrapper.
 */
package com.callavex.guitar.user;

import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.utils.DataUtils;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.utils.iap.Purchase;
import com.callavex.guitar.wrappers.InAppPurchaseWrapper;
import com.callavex.guitar.wrappers.purchase.PurchaseItemWrapper;

import java.util.List;

final class SubscriptionItemCallback implements InAppPurchaseWrapper.GetItemCallback {
    final SubscriptionsHelperBase.UpdateSubscriptionCallback callback;
    final InAppPurchaseWrapper wrapper;

    SubscriptionItemCallback(SubscriptionsHelperBase.UpdateSubscriptionCallback callback, InAppPurchaseWrapper wrapper) {
        this.callback = callback;
        this.wrapper = wrapper;
    }

    @Override
    public void done(boolean success, Purchase subscriptionPurchase, int errorCodeAfterSubscription) {
        if (success) {
            boolean subscriptionExist = subscriptionPurchase != null;
            YokeeSettings.getInstance().setSubscriptionExist(subscriptionExist);
            if (subscriptionPurchase != null) {
                YokeeSettings.getInstance().setCurrentSubscriptionItem(subscriptionPurchase.getSku());
            }
            // The flag is only put on the local user object; this callback does not save the user.
            YokeeUser.getCurrentUser().put("pianoSubscriptionActive", subscriptionExist);
            if (!subscriptionExist) {
                YokeeSettings.getInstance().setCurrentSubscriptionType("");
            }
            List<PurchaseItemWrapper> componentItems = YokeeSettings.getInstance().getPurchaseItems();
            // With zero or one configured item the price lookup is skipped, and success is
            // reported with the given error code.
            if (DataUtils.isNullOrEmpty(componentItems) || componentItems.size() < 2) {
                this.callback.done(true, errorCodeAfterSubscription);
                return;
            }
            YokeeLog.debug(SubscriptionsHelper.logTag, "setUpdateSubscriptionCallback getItemsPrice");
            InAppPurchaseWrapper.getInstance().getItemsPrice(componentItems, new PriceCallback(this));
            return;
        }
        YokeeLog.error(SubscriptionsHelper.logTag, "Get Subscription failed");
        this.callback.done(false, errorCodeAfterSubscription);
        this.wrapper.dispose();
    }
}
