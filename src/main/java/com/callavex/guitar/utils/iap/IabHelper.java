/*
 * The helper moves through setup, use and disposal. startSetup binds the service, and
 * BillingServiceConnection then calls onServiceConnected, which sets setupDone and
 * subscriptionsSupported before answering the listener; later operations check those flags first.
 * A purchase spans two calls: launchPurchaseFlow stores the request code, item type and listener,
 * and the activity must pass its onActivityResult arguments to handleActivityResult, which reads
 * them back. asyncInProgress is set by launchPurchaseFlow, queryInventoryAsync and consumeAsync,
 * and the purchase flow clears it on each early failure and in handleActivityResult. After
 * dispose, checkNotDisposed makes setup, purchase, query and consume calls throw
 * IllegalStateException.
 */
package com.callavex.guitar.utils.iap;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;
import com.callavex.guitar.utils.YokeeLog;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * In-app billing (version 3) helper. It binds Google Play's billing service, checks that billing and
 * subscriptions are supported, queries product details and owned purchases, runs the purchase flow
 * (whose result comes back through handleActivityResult) and consumes "inapp" purchases. Only one
 * asynchronous operation may run at a time; the async tasks clear the flag with flagEndAsync.
 */
public class IabHelper {

    static final String logTag = IabHelper.class.getSimpleName();

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * Negative codes come from this helper itself rather than from the service; IabResult carries
     * either kind.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
    public static final int IABHELPER_INVALID_CONSUMPTION = -1010;

    /**
     * Item-type strings sent to the service; the purchase flow, inventory query and consume branch
     * on them.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    /**
     * Sent as the API version with every service call below.
     */
    static final int API_VERSION = 3;

    boolean debugLog;
    /**
     * Set only in onServiceConnected after the in-app support check passes, and cleared by
     * dispose; checkSetupDone reads it.
     */
    boolean setupDone;
    /**
     * False until setup finishes; while false, queryInventory skips subscriptions and the purchase
     * flow refuses them.
     */
    boolean subscriptionsSupported;
    /**
     * Allows one async operation at a time; asyncOperation names the running one for the error
     * message.
     */
    boolean asyncInProgress;
    String asyncOperation = "";
    /**
     * Only dispose sets it, and nothing clears it, so a disposed helper cannot be set up again.
     */
    boolean mDisposed;

    Context context;
    /**
     * Set by onServiceConnected; the connection clears it on disconnect and dispose clears it too.
     */
    IInAppBillingService service;
    BillingServiceConnection serviceConn;

    /**
     * Kept from launchPurchaseFlow for matching in handleActivityResult. It is 0 until the first
     * flow, so a result with request code 0 passes that check.
     */
    int requestCode;
    /**
     * Item type of the purchase in flight, used to build the Purchase from its result.
     */
    String purchasingItemType;
    /**
     * Set by launchPurchaseFlow only once a buy intent is obtained; earlier failures answer the
     * listener argument directly.
     */
    OnIabPurchaseFinishedListener purchaseListener;

    /**
     * The key would verify purchase signatures; this helper takes the service's answer as given.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        // Holding the application context keeps no activity referenced by the helper or its
        // service binding.
        context = ctx.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    /**
     * Binds the billing service; the listener hears the outcome once it is connected, or at once
     * when it cannot be bound.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        // Setup runs once per helper; after dispose, checkNotDisposed throws before this check is
        // reached.
        if (setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        // The connection carries the listener so that onServiceConnected can answer it later.
        serviceConn = new BillingServiceConnection(this, listener);
        // Setting the package makes the intent explicit, which recent Android releases require for
        // bindService, and limits it to the Play Store's billing service.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // When the bind fails the listener hears BILLING_UNAVAILABLE synchronously, and no
        // connection callback follows.
        if (!context.bindService(serviceIntent, serviceConn, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /**
     * Called from BillingServiceConnection once the service is connected.
     */
    void onServiceConnected(IInAppBillingService billingService, OnIabSetupFinishedListener listener) {
        // A connection arriving after dispose is dropped, and the listener is never called.
        if (mDisposed) {
            return;
        }
        service = billingService;
        // asInterface gives null for a null binder, which ends setup as unavailable.
        if (service == null) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
            return;
        }
        String packageName = context.getPackageName();
        try {
            // In-app support is required; a non-OK answer ends setup with setupDone still false.
            int response = service.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
                return;
            }
            // Subscription support is optional; a non-OK answer only leaves subscriptionsSupported
            // false.
            subscriptionsSupported = service.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_SUBS)
                    == BILLING_RESPONSE_RESULT_OK;
            setupDone = true;
        } catch (RemoteException e) {
            listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                    "RemoteException while setting up in-app billing."));
            return;
        }
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    /**
     * Unbinds the service; throws IllegalArgumentException when it was not bound.
     */
    public void dispose() {
        setupDone = false;
        mDisposed = true;
        // serviceConn is nulled after the first unbind, so a second dispose only resets fields and
        // does not unbind again.
        if (serviceConn != null && context != null) {
            context.unbindService(serviceConn);
        }
        serviceConn = null;
        service = null;
        purchaseListener = null;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener) {
        // Subscriptions are launched with an empty developer payload.
        launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, "");
    }

    /**
     * Asks the service for the buy intent and starts it for a result, which handleActivityResult
     * turns into the listener's call. Throws IllegalStateException before setup or while another
     * async operation runs.
     */
    void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
                            OnIabPurchaseFinishedListener listener, String extraData) {
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        // The flag is taken before the subscription check, so every early return below calls
        // flagEndAsync; otherwise later async calls would throw.
        flagStartAsync("launchPurchaseFlow");

        if (itemType.equals(ITEM_TYPE_SUBS) && !subscriptionsSupported) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE,
                    "Subscriptions are not available."), null);
            return;
        }

        try {
            logDebug("Constructing buy intent for " + sku + ", item type: " + itemType);
            // The returned bundle holds RESPONSE_CODE and, on success, the BUY_INTENT
            // PendingIntent.
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, itemType, extraData);
            int response = getResponseCode(buyIntentBundle.get("RESPONSE_CODE"));
            if (response != BILLING_RESPONSE_RESULT_OK) {
                flagEndAsync();
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Stored only once a buy intent exists; these three fields stay until the next flow
            // overwrites them.
            this.requestCode = requestCode;
            purchaseListener = listener;
            purchasingItemType = itemType;
            // The async flag stays set from here until handleActivityResult clears it, so if the
            // activity never forwards its result, later async calls throw.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                    "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Handles the purchase flow's activity result. Returns false when the request code is not the
     * one the flow was started with.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Checked before checkNotDisposed, so a foreign result returns false even on a disposed
        // helper.
        if (requestCode != this.requestCode) {
            return false;
        }
        checkNotDisposed();
        checkSetupDone("handleActivityResult");
        // Cleared for any matching result, including cancels and errors.
        flagEndAsync();

        IabResult result;
        Purchase purchase = null;
        // Null data is tested before the result code, so a cancel delivered without data reports
        // IABHELPER_BAD_RESPONSE (-1002), not IABHELPER_USER_CANCELLED (-1005).
        if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
        } else if (resultCode == Activity.RESULT_OK) {
            // getResponseCode reads a missing code as OK, so success then depends on the purchase
            // data being present.
            int responseCode = getResponseCode(data.getExtras() == null ? null : data.getExtras().get("RESPONSE_CODE"));
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            if (responseCode != BILLING_RESPONSE_RESULT_OK) {
                result = new IabResult(responseCode, "Problem purchashing item.");
            } else if (purchaseData == null) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "IAB returned null purchaseData");
            } else {
                try {
                    // Uses the item type saved by launchPurchaseFlow.
                    purchase = new Purchase(purchasingItemType, purchaseData);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        }
        logDebug("Purchase result: " + result);
        // Null when no flow has set a listener, for example a request code 0 result before any
        // purchase; the result is then dropped after logging.
        if (purchaseListener != null) {
            purchaseListener.onIabPurchaseFinished(result, purchase);
        }
        return true;
    }

    /**
     * Owned purchases of both types and, when asked, the details of the owned SKUs and of moreSkus.
     * Runs the service calls on the calling thread.
     */
    public Inventory queryInventory(boolean querySkuDetails, List moreSkus) throws IabException {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        try {
            Inventory inv = new Inventory();
            // In-app purchases are read first; on a failure the partial Inventory is dropped and
            // an IabException is thrown.
            queryPurchases(inv, ITEM_TYPE_INAPP);
            if (querySkuDetails) {
                querySkuDetails(ITEM_TYPE_INAPP, inv, moreSkus);
            }
            // Without subscription support the inventory holds only in-app purchases and details.
            if (subscriptionsSupported) {
                queryPurchases(inv, ITEM_TYPE_SUBS);
                if (querySkuDetails) {
                    querySkuDetails(ITEM_TYPE_SUBS, inv, moreSkus);
                }
            }
            return inv;
        } catch (RemoteException e) {
            // IabExceptions thrown by queryPurchases or querySkuDetails are not caught here and
            // reach the caller unchanged.
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
        } catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
        }
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        // Defaults: details are fetched for the owned SKUs only, with no extra SKUs.
        queryInventoryAsync(true, null, listener);
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    QueryInventoryFinishedListener listener) {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread.
        new Thread(new InventoryQueryTask(this, querySkuDetails, moreSkus, listener, new Handler())).start();
    }

    /**
     * Consumes an "inapp" purchase so that it can be bought again.
     */
    public void consume(Purchase purchase) throws IabException {
        checkNotDisposed();
        checkSetupDone("consume");
        // Subscriptions are refused before any service call.
        if (!ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
            throw new IabException(IABHELPER_INVALID_CONSUMPTION,
                    "Items of type '" + purchase.getItemType() + "' can't be consumed.");
        }
        if (TextUtils.isEmpty(purchase.getToken())) {
            throw new IabException(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.getSku());
        }
        try {
            // Runs the service call on the calling thread.
            int response = service.consumePurchase(API_VERSION, context.getPackageName(), purchase.getToken());
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error consuming sku " + purchase.getSku());
            }
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + purchase.getSku());
        }
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        // A single purchase goes through the list path with only the single-item listener set.
        consumeAsync(Collections.singletonList(purchase), listener, null);
    }

    public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) {
        consumeAsync(purchases, null, listener);
    }

    void consumeAsync(List<Purchase> purchases, OnConsumeFinishedListener singleListener,
                      OnConsumeMultiFinishedListener multiListener) {
        checkNotDisposed();
        checkSetupDone("consume");
        flagStartAsync("consume");
        new Thread(new ConsumeTask(this, purchases, singleListener, new Handler(), multiListener)).start();
    }

    /**
     * Public so that callers can clear the flag themselves; it only resets the two fields and
     * stops no running work.
     */
    public void flagEndAsync() {
        asyncOperation = "";
        asyncInProgress = false;
    }

    void flagStartAsync(String operation) {
        // For example, queryInventoryAsync while a purchase flow awaits its result throws with
        // "another async operation(launchPurchaseFlow)".
        if (asyncInProgress) {
            throw new IllegalStateException("Can't start async operation (" + operation
                    + ") because another async operation(" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
    }

    void checkNotDisposed() {
        if (mDisposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * Reads the owned items of one type, following continuation tokens.
     */
    void queryPurchases(Inventory inv, String itemType) throws RemoteException, JSONException, IabException {
        // A null token asks for the first page.
        String continueToken = null;
        do {
            Bundle ownedItems = service.getPurchases(API_VERSION, context.getPackageName(), itemType, continueToken);
            int response = getResponseCode(ownedItems.get("RESPONSE_CODE"));
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error refreshing inventory (querying owned items).");
            }
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            if (purchaseDataList == null) {
                throw new IabException(IABHELPER_BAD_RESPONSE, "Bundle returned from getPurchases() doesn't contain required fields.");
            }
            for (String purchaseData : purchaseDataList) {
                Purchase purchase = new Purchase(itemType, purchaseData);
                // Keyed by SKU, so a later entry for the same SKU replaces an earlier one.
                inv.purchaseMap.put(purchase.getSku(), purchase);
            }
            // A null or empty token ends the loop; any other token fetches the next page.
            continueToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continueToken));
    }

    /**
     * Reads the details of the owned SKUs of one type and of moreSkus; SKUs the service does not
     * know of that type are left out of its answer.
     */
    void querySkuDetails(String itemType, Inventory inv, List moreSkus) throws RemoteException, JSONException, IabException {
        // Reads the SKUs that queryPurchases put in inv, so it must run after queryPurchases for
        // the same type.
        ArrayList<String> skuList = new ArrayList<>(inv.getAllOwnedSkus(itemType));
        if (moreSkus != null) {
            for (Object sku : moreSkus) {
                // Duplicates are skipped, and each element is cast to String.
                if (!skuList.contains(sku)) {
                    skuList.add((String) sku);
                }
            }
        }
        // With no owned SKUs and no extras, no request is sent and inv gets no details.
        if (skuList.isEmpty()) {
            return;
        }
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
        Bundle skuDetails = service.getSkuDetails(API_VERSION, context.getPackageName(), itemType, querySkus);
        ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
        // For example, a bundle without DETAILS_LIST and with RESPONSE_CODE 3 throws with 3; with
        // no code or 0 it throws IABHELPER_BAD_RESPONSE (-1002).
        if (responseList == null) {
            int response = getResponseCode(skuDetails.get("RESPONSE_CODE"));
            throw new IabException(response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE,
                    "Error querying product details.");
        }
        for (String json : responseList) {
            SkuDetails details = new SkuDetails(json);
            // Keyed by SKU, so a repeated SKU keeps the last details read.
            inv.skuMap.put(details.getSku(), details);
        }
    }

    /**
     * A missing RESPONSE_CODE means OK; the service may send it as an int or a long.
     */
    static int getResponseCode(Object o) {
        if (o == null) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        // A value that is not a Number throws ClassCastException.
        return ((Number) o).intValue();
    }

    void logDebug(String msg) {
        // Logs only after enableDebugLogging(true).
        if (debugLog) {
            YokeeLog.debug(logTag, msg);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        /**
         * info is null on every failure path and set only on success.
         */
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }
}
