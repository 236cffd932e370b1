/*
 * Handles the result of an in-app billing inventory query. On success it copies each listed item's
 * store price and display name from the returned SKU details, saves the updated list to the
 * settings singleton, consumes owned one-time ("inapp") purchases through the owner's IabHelper,
 * and reports success to the optional callback. A failed query or any thrown exception reports
 * failure to the callback instead.
 */
package com.callavex.guitar.wrappers;

import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.utils.iap.IabHelper;
import com.callavex.guitar.utils.iap.IabResult;
import com.callavex.guitar.utils.iap.Inventory;
import com.callavex.guitar.utils.iap.Purchase;
import com.callavex.guitar.utils.iap.SkuDetails;
import com.callavex.guitar.wrappers.purchase.PurchaseItemWrapper;

import java.util.ArrayList;
import java.util.List;

class ItemsPriceListener implements IabHelper.QueryInventoryFinishedListener {

  final InAppPurchaseWrapper owner;
  /**
   * Raw list expected to hold PurchaseItemWrapper objects; the success branch updates them in
   * place, and this same list is what gets saved to settings.
   */
  final List items;
  final InAppPurchaseWrapper.GetItemsPriceCallback callback;

  ItemsPriceListener(InAppPurchaseWrapper owner, List items, InAppPurchaseWrapper.GetItemsPriceCallback callback) {
    this.owner = owner;
    this.items = items;
    this.callback = callback;
  }

  @Override
  public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
    try {
      YokeeLog.verbose(InAppPurchaseWrapper.TAG, ">> onQueryInventoryFinished response = " + result.getResponse()
                          + "message = " + result.getMessage() + "success = " + result.isSuccess());
      if (result.isFailure()) {
        YokeeLog.error(InAppPurchaseWrapper.TAG, "Get items query failed. " + result.getMessage());
        if (callback != null) {
          callback.done(false, result.getResponse());
        }
      } else {

        for (PurchaseItemWrapper item : (List<PurchaseItemWrapper>)items) {

          final String id = item.getId();
          final SkuDetails skuDetails = inventory.getSkuDetails(id);

          // Items with no SKU details in the inventory keep whatever price and title they already
          // had.
          if (skuDetails != null) {
            final String price = skuDetails.getPrice();
            item.setPrice(price);
            item.setTitle(InAppPurchaseWrapper.getName(id));
          }
        }

        // Saved after the loop so the stored items carry the prices just set.
        YokeeSettings.getInstance().setPurchaseItems(items);

        final List<Purchase> purchasedItems = new ArrayList<>();
        final List<Purchase> allPurchases = inventory.getAllPurchases();

        for (Purchase p : allPurchases) {
          // Only one-time products are collected; subscription purchases are left unconsumed.
          if ("inapp".equals(p.getItemType())) {
            purchasedItems.add(p);
          }
        }

        if (!purchasedItems.isEmpty()) {
          // The null listener means the outcome of consumption is not reported here, and the
          // callback below fires without waiting for it.
          owner.iabHelper.consumeAsync(purchasedItems, null);
        }
        if (callback != null) {
          callback.done(true, 0);
        }
      }
    } catch (Exception e) {
      // Any exception ends here, including a ClassCastException from an element of the wrong type,
      // and the callback gets failure with code 4.
      YokeeLog.error(InAppPurchaseWrapper.TAG, e.getMessage());
      if (callback != null) {
        callback.done(false, 4);
      }
    }
  }

}
