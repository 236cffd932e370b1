/*
 * Turns a subscription inventory query result into a callback. On failure it reports false with no
 * purchase; on success it reports the first purchase of type "subs" whose purchase state is 0, or
 * null if none matches, along with the result's response code.
 */
package com.callavex.guitar.wrappers;

import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.utils.iap.IabHelper;
import com.callavex.guitar.utils.iap.IabResult;
import com.callavex.guitar.utils.iap.Inventory;
import com.callavex.guitar.utils.iap.Purchase;

import java.util.List;

class SubscriptionQueryListener implements IabHelper.QueryInventoryFinishedListener {

  final InAppPurchaseWrapper.GetItemCallback callback;

  SubscriptionQueryListener(InAppPurchaseWrapper owner, InAppPurchaseWrapper.GetItemCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
    if (result.isFailure()) {
      YokeeLog.error(InAppPurchaseWrapper.TAG, "Get subscription query failed. " + result.getMessage());
      if (callback != null) {
        callback.done(false, null, result.getResponse());
      }
    } else {
      Purchase currentSubscription = null;
      final List<Purchase> purchases = inventory.getAllPurchases();
      for (Purchase p : purchases) {
        // The loop stops at the first match, so with several matching subscriptions the list order
        // decides which one is reported.
        if (p.getItemType().equals("subs") && p.getPurchaseState() == 0) {
          currentSubscription = p;
          break;
        }
      }

      if (callback != null) {
        callback.done(true, currentSubscription, result.getResponse());
      }
    }
  }

}
