/*
 * Drawer action that asks the shared activity to show the account fragment, then records a
 * "Drawer" analytics event with an empty label and value 0.
 */
package com.callavex.guitar.mainscreen;

import com.callavex.guitar.wrappers.ShareItem;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;

class AccountDrawerAction implements ShareItem.Action {
    MainActivity mainActivity;

    AccountDrawerAction(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void execute() {
        mainActivity.showAccountFragment();
        AnalyticsWrapper.getAnalytics().trackEvent("Drawer", "Account clicked clicked", "", 0);
    }
}
