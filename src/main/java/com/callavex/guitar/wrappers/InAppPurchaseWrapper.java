/*
 * Wraps an IabHelper in a lazily created singleton for in-app billing: setup, price queries,
 * subscription lookup and purchase flows. setup stores the three default subscription ids in
 * YokeeSettings when fewer than three purchase items are saved, then starts the helper. Results
 * reach callers through PurchaseFinishedListener, ItemsPriceListener, SubscriptionQueryListener
 * and SetupFinishedListener, each given this wrapper and the caller's callback. dispose drops the
 * helper and the singleton, so the next getInstance builds a fresh one.
 */
package com.callavex.guitar.wrappers;

import android.app.Activity;
import android.content.Intent;

import com.callavex.guitar.R;
import com.callavex.guitar.YokeeApplication;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.utils.DataUtils;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.utils.iap.IabHelper;
import com.callavex.guitar.utils.iap.Purchase;
import com.callavex.guitar.wrappers.purchase.PurchaseItemWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * in app purchase wrapper
 */
public class InAppPurchaseWrapper {

    /**
     * Request code given to both purchase flows; results for it reach the helper only through
     * onActivityResult.
     */
    public static final int BUY_REQUEST_CODE = 1001;
    static final String logTag = InAppPurchaseWrapper.class.getSimpleName();
    static final String TAG = logTag;
    /**
     * Cleared by dispose.
     */
    private static InAppPurchaseWrapper instance = null;
    IabHelper iabHelper;
    /**
     * When true, setup reports success at once with error code 0 and does not start the helper
     * again.
     */
    boolean setupComplete;

    private InAppPurchaseWrapper() {
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        iabHelper = new IabHelper(YokeeApplication.getInstance(), base64EncodedPublicKey);
        iabHelper.enableDebugLogging(true);
    }

    public static InAppPurchaseWrapper getInstance() {
        if (null == instance) {
            instance = new InAppPurchaseWrapper();
        }
        return instance;
    }

    /**
     * Maps the three subscription ids to their localized names; any other id gives an empty
     * string.
     */
    public static String getName(String id) {
        String name = "";
        switch (id) {
            case "com.callavex.guitar.subs.weekly":
                name = YokeeApplication.getInstance().getString(R.string.vip_dialog_week);
                break;
            case "com.callavex.guitar.subs.monthly":
                name = YokeeApplication.getInstance().getString(R.string.vip_dialog_month);
                break;
            case "com.callavex.guitar.subs.yearly":
                name = YokeeApplication.getInstance().getString(R.string.vip_dialog_year);
                break;
        }
        return name;
    }

    /**
     * Launches a one-time purchase; the outcome is delivered to callback through
     * PurchaseFinishedListener.
     */
    public void buyProduct(Activity activity, String sku, BuyItemCallback callback) {
        YokeeLog.debug(logTag, ">>> Buy Product " + sku);
        IabHelper.OnIabPurchaseFinishedListener iabPurchaseFinishedListener = new PurchaseFinishedListener(this, callback);
        iabHelper.launchPurchaseFlow(activity, sku, BUY_REQUEST_CODE,
                iabPurchaseFinishedListener, null);

    }

    public void buySubscriptions(Activity activity, String sku, BuyItemCallback callback) {
        YokeeLog.debug(logTag, ">>> Buy Subscription " + sku);
        IabHelper.OnIabPurchaseFinishedListener iabPurchaseFinishedListener = new PurchaseFinishedListener(this, callback);
        // An IllegalStateException from the helper is only logged, so callback is not called in
        // that case.
        try {
            iabHelper.launchSubscriptionPurchaseFlow(activity, sku, BUY_REQUEST_CODE,
                    iabPurchaseFinishedListener);
        } catch (IllegalStateException e) {
            YokeeLog.error(logTag, e.getMessage());
        }
    }

    /**
     * If the helper's dispose throws IllegalArgumentException, the helper reference is kept, but
     * the singleton is still cleared.
     */
    public void dispose() {
        try {
            iabHelper.dispose();
            iabHelper = null;
        } catch (IllegalArgumentException ex) {
            YokeeLog.error(logTag, ex.getMessage(), ex);
        }
        instance = null;
    }

    public void getItemsPrice(final List<PurchaseItemWrapper> purchaseWrapperList, final GetItemsPriceCallback callback) {
        // Ids are collected in list order, for example weekly, monthly and yearly for the default
        // items.
        List<String> items = new ArrayList<>();
        YokeeLog.verbose(logTag, ">> getItemsPrice, purchase.size " + purchaseWrapperList.size());

        for (PurchaseItemWrapper purchaseItemWrapper : purchaseWrapperList) {
            items.add(purchaseItemWrapper.getId());
        }

        YokeeLog.debug(logTag, "Get price for " + items);

        try {
            IabHelper.QueryInventoryFinishedListener mGotPriceListener = new ItemsPriceListener(this, purchaseWrapperList, callback);
            // Any exception from the query is logged, and callback is not called.
            iabHelper.queryInventoryAsync(true, items, mGotPriceListener);
        } catch (Exception e) {
            YokeeLog.error(logTag, "IabHelper queryInventoryAsync failed" + e.getMessage());
        }
    }

    public void getSubscription(GetItemCallback callback) {
        YokeeLog.verbose(logTag, "getSubscription");
        try {
            // Any throwable is swallowed, so callback is not called when the query cannot start.
            iabHelper.queryInventoryAsync(new SubscriptionQueryListener(this, callback));
        } catch (Throwable throwable) {
            // nothing to do when failed
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        iabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    public void setup(SetupCallback callback) {
        if (setupComplete) {
            callback.done(true, 0);
        } else {
            // Stores defaults when the saved list is null, empty or has fewer than three items; a
            // saved list of two items, for example, is replaced by the three subscription ids.
            if (DataUtils.isNullOrEmpty(YokeeSettings.getInstance().getPurchaseItems()) ||
                    YokeeSettings.getInstance().getPurchaseItems().size() < 3) {
                PurchaseItemWrapper item1 = new PurchaseItemWrapper("com.callavex.guitar.subs.weekly");
                PurchaseItemWrapper item2 = new PurchaseItemWrapper("com.callavex.guitar.subs.monthly");
                PurchaseItemWrapper item3 = new PurchaseItemWrapper("com.callavex.guitar.subs.yearly");
                List<PurchaseItemWrapper> purchaseItems = new ArrayList<>();
                purchaseItems.add(item1);
                purchaseItems.add(item2);
                purchaseItems.add(item3);
                YokeeSettings.getInstance().setPurchaseItems(purchaseItems);
            }
            IabHelper.OnIabSetupFinishedListener mIabSetupFinishedListener = new SetupFinishedListener(this, callback);
            iabHelper.startSetup(mIabSetupFinishedListener);
        }
    }

    public interface GetItemCallback {
        void done(boolean success, Purchase purchase, int errorCode);
    }

    public interface GetItemsPriceCallback {
        void done(boolean success, int displayType);
    }

    public interface BuyItemCallback {
        void done(boolean success, Purchase purchase, int errorCode);
    }

    public interface SetupCallback {
        void done(boolean success, int errorCode);
    }

}
