/*
 * Click handler for the add-coins control that closes the drawer first, then opens the
 * upgrade-to-VIP fragment, and finally logs a "Navigation bar" analytics event.
 */
package com.callavex.guitar.mainscreen;

import android.view.View;

import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;

class AddCoinsClickListener implements View.OnClickListener {
    MainActivity mainActivity;

    AddCoinsClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        mainActivity.closeDrawer();
        mainActivity.showUpgradeToVIPFragment();
        AnalyticsWrapper.getAnalytics().trackEvent("Navigation bar", "Add coins clicked", "", 0);
    }
}
