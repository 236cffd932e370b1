/*
 * Drawer action that opens the become-VIP fragment titled with the VIP action-bar string resource,
 * then logs an analytics event labelled "Get Free Coins clicked".
 */
package com.callavex.guitar.mainscreen;

import com.callavex.guitar.R;
import com.callavex.guitar.wrappers.ShareItem;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;

class VipDrawerAction implements ShareItem.Action {
    MainActivity mainActivity;

    VipDrawerAction(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void execute() {
        mainActivity.showBecomeVipFragment(R.string.vip_action_bar_title);
        AnalyticsWrapper.getAnalytics().trackEvent("Drawer", "Get Free Coins clicked", "", 0);
    }
}
