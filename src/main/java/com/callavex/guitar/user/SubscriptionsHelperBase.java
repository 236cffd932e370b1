package com.callavex.guitar.user;

import com.callavex.guitar.YokeeSettings;

import java.util.Date;

/**
 * The VIP subscription state: whether the user has a subscription (as the startup check or a
 * purchase recorded it), and the expiration kept on the user's Balance row.
 */
public class SubscriptionsHelperBase {

    static String logTag = SubscriptionsHelperBase.class.getSimpleName();

    public static boolean hasSubscription() {
        return YokeeSettings.getInstance().isSubscriptionExist();
    }

    /**
     * Takes the expiration date of the given order from the Balance row into the settings, so that
     * offline play knows when VIP ends. Another order on the row changes nothing.
     */
    public static void updateExpirationDates(String orderId) {
        BalanceTableWrapper balance = BalanceTableWrapper.getInstance();
        Date expiration = balance.getCurrentSubscriptionExpirationDate();
        if (orderId.equals(balance.getCurrentSubscriptionOrder()) && expiration != null) {
            YokeeSettings.getInstance().setVipExpirationDate(expiration);
        }
    }

    /**
     * The period of a subscription SKU ("weekly", "monthly", "yearly"), or "" for any other id.
     */
    public static String getSubscriptionTypeString(String sku) {
        switch (sku) {
            case SubscriptionsHelper.WEEK_ID_1:
                return "weekly";
            case SubscriptionsHelper.MONTH_ID_1:
                return "monthly";
            case SubscriptionsHelper.YEAR_ID_1:
                return "yearly";
        }
        return "";
    }

    public interface UpdateSubscriptionCallback {
        void done(boolean succeeded, int responseCode);
    }
}
