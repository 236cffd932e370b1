/*
 * Connects the purchase screens to in-app billing through InAppPurchaseWrapper. initPurchases
 * starts billing setup when online; offline, it answers from the stored purchase items.
 * fetchItemPrices and the buy flow pass this instance to their callbacks. Error code 667 ties the
 * offline failure to showPurchaseSetupFailed, which shows the bad-connection popup.
 */
package com.callavex.guitar.utils;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.callavex.guitar.YokeeApplication;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.ui.fragments.BadConnectionPopup;
import com.callavex.guitar.ui.fragments.PurchaseBaseFragment;
import com.callavex.guitar.user.SubscriptionsHelperBase;
import com.callavex.guitar.utils.billing.ISubscriptionManager;
import com.callavex.guitar.wrappers.InAppPurchaseWrapper;
import com.callavex.guitar.wrappers.purchase.PurchaseItemWrapper;

public class SubscriptionManager implements ISubscriptionManager {

    static final String logTag = PurchaseBaseFragment.class.getSimpleName();
    boolean initialized;

    public static ISubscriptionManager getInstance() {
        // Each call builds a fresh instance, so the initialized flag is not shared between
        // callers.
        return new SubscriptionManager();
    }

    @Override
    public void setActivity(Activity activity) {

    }

    @Override
    public void onResume() {
        // no op
    }

    @Override
    public void onStart() {

    }

    @Override
    public boolean isPurchaseInitialized() {
        return initialized;
    }

    @Override
    public void initialize(Context context) {

    }

    @Override
    public void initPurchases(final PurchaseBaseFragment.PurchaseInitListener listener) {
        YokeeLog.debug(logTag, ">> initPurchases");

        if (YokeeApplication.isNetworkConnected()) {

            // The online path leaves initialized unchanged here; the setup callback receives this
            // instance and the listener.
            InAppPurchaseWrapper.getInstance()
                    .setup(new PurchaseSetupCallback(this, listener));

        } else {
            // offline: succeed only when purchase items are already stored
            boolean listEmpty = DataUtils.isNullOrEmpty(YokeeSettings.getInstance().getPurchaseItems());
            // Example: with no network and stored items present, the listener gets success with
            // code 0; with no items, it gets failure with code 667.
            listener.purchaseInitDone(!listEmpty, listEmpty ? 667 : 0);
            initialized = true;
        }

        YokeeLog.debug(logTag, "<< initPurchases");
    }

    /**
     * Requests prices for the stored purchase items; the result goes to ItemsPriceCallback along
     * with this instance and the listener.
     */
    final void fetchItemPrices(final PurchaseBaseFragment.PurchaseInitListener listener) {
        InAppPurchaseWrapper.getInstance()
                .getItemsPrice(YokeeSettings.getInstance().getPurchaseItems(),
                        new ItemsPriceCallback(this, listener));
    }

    @Override
    public void setUpdateSubscriptionCallback(SubscriptionsHelperBase.UpdateSubscriptionCallback updateSubscriptionCallback) {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode) {
        // True only for request code 1001 ending in RESULT_CANCELED; every other result returns
        // false.
        return requestCode == 1001 && resultCode == Activity.RESULT_CANCELED;

    }

    @Override
    public void onSubscriptionClicked(Activity activity, PurchaseItemWrapper item, String itemDisplayName) {
        InAppPurchaseWrapper.getInstance().buySubscriptions(activity, item.getId(), new SubscriptionBuyCallback(this, item, activity, itemDisplayName));

    }

    @Override
    public boolean showPurchaseSetupFailed(FragmentActivity activity, int errorCode) {
        boolean isHandled = false;
        // Only 667, the offline code set in initPurchases, is handled; other codes return false
        // and are left to the caller.
        if(errorCode == 667) {
            // no internet connection
            BadConnectionPopup.newInstanceDefault(activity).show(activity.getSupportFragmentManager(),null);
            isHandled = true;
        }

        return isHandled;
    }

    @Override
    public boolean onResumeDialogActionRequired() {
        return true;
    }
}
