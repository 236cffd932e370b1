/*
 * Reacts to the outcome of a VIP subscription purchase for a SubscriptionBuyCallback. On failure
 * it records a cancel analytics event and logs the error. On success, if a purchase is present, it
 * records a purchase event, saves the subscription flag, item ID and type to settings, and
 * broadcasts that the user became VIP. Both paths catch any throwable and log it.
 */
package com.callavex.guitar.utils;

import android.content.Intent;

import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.user.SubscriptionsHelper;
import com.callavex.guitar.user.SubscriptionsHelperBase;
import com.callavex.guitar.utils.iap.Purchase;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;

class VipPurchaseAction implements SubscriptionsHelper.ClientAction {
    final SubscriptionBuyCallback outer;
    final Purchase purchase;

    VipPurchaseAction(SubscriptionBuyCallback c, Purchase p) {
        outer = c;
        purchase = p;
    }

    @Override
    public void fail(Throwable e) {
        // If trackEvent throws, control jumps to the catch, and the original error e is never
        // logged.
        try {
            AnalyticsWrapper.getAnalytics().trackEvent(
                    outer.itemId, "VIP pack canceled", outer.wrapper.getId(), 0L);
            YokeeLog.error(SubscriptionManager.logTag, e.getMessage(), e);
        } catch (Throwable er) {
            YokeeLog.error(SubscriptionManager.logTag, er.getMessage(), er);
        }
    }

    @Override
    public void success() {
        try {
            // A null purchase makes success do nothing: no event, no settings change and no
            // broadcast.
            if (purchase != null) {
                AnalyticsWrapper.getAnalytics().trackEvent(
                        outer.itemId, "VIP pack purchased", outer.wrapper.getId(), 0L);
                // Settings are written before the broadcast, so a receiver that reads them already
                // sees the new values.
                YokeeSettings.getInstance().setSubscriptionExist(true);
                YokeeSettings.getInstance().setCurrentSubscriptionItem(outer.wrapper.getId());
                YokeeSettings.getInstance()
                        .setCurrentSubscriptionType(
                                SubscriptionsHelperBase.getSubscriptionTypeString(outer.wrapper.getId()));
                outer.activity.sendBroadcast(new Intent("became_vip_action"));
            }
        } catch (Throwable er) {
            YokeeLog.error(SubscriptionManager.logTag, er.getMessage(), er);
        }
    }
}
