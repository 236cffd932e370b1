/*
 * Handles subscription purchases for the user. It turns an in-app billing result into settings
 * flags, balance-record fields and analytics events, and maps billing response codes to error
 * dialog text. A purchase sets an expiration of now plus the item's duration, and it overwrites
 * the balance's subscription record only when that extends the current expiration.
 * updateSubscription starts billing setup and leaves the rest to the setup and item callbacks.
 * updateExpirationDates refreshes dates from the stored order id through the base class.
 */
package com.callavex.guitar.user;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import com.callavex.guitar.R;
import com.callavex.guitar.YokeeApplication;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.ui.uiutils.DialogHelper;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.utils.iap.Purchase;
import com.callavex.guitar.wrappers.InAppPurchaseWrapper;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;
import com.callavex.guitar.wrappers.purchase.PurchaseItemWrapper;

import java.util.Date;

public class SubscriptionsHelper extends SubscriptionsHelperBase {

    static final String TAG = SubscriptionsHelper.class.getSimpleName();

    public static final int IAP_ITEMS_COUNT = 2;
    public static final String MONTH_ID_1 = "com.callavex.guitar.subs.monthly";
    public static final String WEEK_ID_1 = "com.callavex.guitar.subs.weekly";
    public static final String YEAR_ID_1 = "com.callavex.guitar.subs.yearly";




    /**
     * The item's duration is treated as milliseconds added to the current time. For example, a
     * duration of 604800000 gives a date seven days from now.
     */
    public static Date determineSubscriptionExpirationDate(PurchaseItemWrapper item) {
        Date expirationDate;
        Date now = new Date();
        long newTime = now.getTime() + item.getDuration();
        expirationDate = new Date(newTime);
        return expirationDate;
    }

    public static String getSubscriptionPeriod(PurchaseItemWrapper purchaseItemWrapper) {
        return null;
    }

    /**
     * Response codes 3 and 6 get the in-app error title and description. Every other code,
     * including 0, falls back to the generic inner-error strings.
     */
    public static Pair<String,String> getErrorMessageFromResponce(Context activity, int responce) {
        YokeeLog.info(TAG, "response code " + responce );
        if (responce == 3 || responce == 6) {
            return new Pair<String, String>(
                    activity.getString(R.string.inapp_error_title),
                            activity.getString(R.string.inapp_error_description));
        }
        return new Pair<String, String>(
                activity.getString(R.string.dialog_inner_error_title),
                        activity.getString(R.string.dialog_inner_error_message));
    }

    /**
     * Only response 0 counts as a completed billing flow, and within it success separates a
     * purchase from a cancel. Any other response logs a warning, may show a dialog and fails
     * clientAction. clientAction may be null on every path.
     */
    public static void processSubscriptionCallback(final PurchaseItemWrapper pItem,
            boolean success, Purchase result, int response, Activity activity, ClientAction clientAction) {

        if (response == 0) {
            if (success) {
                try {
                    YokeeLog.info(TAG, "Buy subscription " + pItem.getId() + " successful");

                    // Settings are updated before the balance record, so they already mark the
                    // subscription even if a later step throws.
                    YokeeSettings.getInstance().setSubscriptionExist(true);
                    YokeeSettings.getInstance().setAwardCoinsPopupActivated(false);
                    YokeeSettings.getInstance().setCurrentSubscriptionItem(pItem.getId());
                    AnalyticsWrapper.getAnalytics().trackEvent("Collect coins", "Subscription purchased", null, 0);

                    Date buySubscriptionTime = SubscriptionsHelper.determineSubscriptionExpirationDate(pItem);
                    BalanceTableWrapper balance = BalanceTableWrapper.getInstance();
                    Date currentSubscriptionExpirationDate = balance.getCurrentSubscriptionExpirationDate();
                    // The record is replaced only when there is no current expiration or the
                    // current one ends before the new one. For example, with 20 days left, an item
                    // whose duration gives 7 days leaves the existing order, item and dates
                    // unchanged. The balance is still saved and success is still reported.
                    if (currentSubscriptionExpirationDate == null
                            || currentSubscriptionExpirationDate.compareTo(buySubscriptionTime) < 0) {
                        balance.setCurrentSubscriptionOrder(result.getOrderId());
                        balance.setCurrentSubscription(pItem.getId());
                        Date currentDate = new Date();
                        balance.setCurrentSubscriptionStartDate(currentDate);
                        balance.setCurrentSubscriptionExpirationDate(buySubscriptionTime);
                        balance.setNextRenewalDate(buySubscriptionTime);
                        YokeeSettings.getInstance().setVipExpirationDate(buySubscriptionTime);
                    }
                    balance.save();
                    if (clientAction != null) {
                        clientAction.success();
                    }
                } catch (final Throwable t) {
                    YokeeLog.error(TAG, t.getMessage(), t);
                }
            } else {
                YokeeLog.info(TAG, "Buy subscription " + pItem.getId() + " canceled");
                AnalyticsWrapper.getAnalytics().trackEvent("Collect coins", "Subscription purchase canceled", null, 0);
               
                if (clientAction != null) {
                    clientAction.fail(new Exception("Buy subscription " + pItem.getId()
                            + " canceled"));
                }
            }
        } else {
            YokeeLog.warning(TAG, "Buy subscription " + pItem.getId() + " failed, " + response);
            Pair<String, String> messages = getErrorMessageFromResponce(YokeeApplication.getInstance(), response);
            // For -1005 the alert is skipped, but the failure still goes to clientAction.
            if(response != -1005) {
                DialogHelper.showAlertDialog(messages.first, messages.second,activity);
            }
            if (clientAction != null) {
                clientAction.fail(new Exception("Buy subscription " + pItem.getId()
                        + " failed, " + response));
            }
        }

    }

    /**
     * Billing setup runs first. BillingSetupCallback receives both the item callback and the
     * caller's callback, so the subscription query and the final result follow from setup.
     */
    public static void updateSubscription(final UpdateSubscriptionCallback callback, Context context) {

        final InAppPurchaseWrapper iapHelper = InAppPurchaseWrapper.getInstance();
        final SubscriptionItemCallback itemCallback = new SubscriptionItemCallback(callback, iapHelper);

        iapHelper.setup(new BillingSetupCallback(iapHelper, itemCallback, callback));
    }

    /**
     * Nothing happens when no order id is stored; otherwise the base class updates the dates for
     * that order.
     */
    public static void updateExpirationDates() {
        String currentSubscriptionOrderId = YokeeSettings.getInstance().getSubscriptionOrderId();
        if(currentSubscriptionOrderId != null)
            SubscriptionsHelperBase.updateExpirationDates(currentSubscriptionOrderId);
    }

    public static void onResume() {
    }

    /**
     * Outcome hooks for processSubscriptionCallback: success comes after the purchase is saved,
     * and fail comes on a cancel or a billing error.
     */
    public interface ClientAction {

        void success();

        void fail(Throwable e);
    }
}
