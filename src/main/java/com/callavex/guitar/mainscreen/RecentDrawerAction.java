/*
 * Drawer action that opens the stream recordings dialog through the shared activity, then logs a
 * "Recent clicked" event in the "Drawer" analytics category.
 */
package com.callavex.guitar.mainscreen;

import com.callavex.guitar.wrappers.ShareItem;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;

class RecentDrawerAction implements ShareItem.Action {
    MainActivity mainActivity;

    RecentDrawerAction(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void execute() {
        mainActivity.showStreamRecordingsDialog();
        AnalyticsWrapper.getAnalytics().trackEvent("Drawer", "Recent clicked", "", 0);
    }
}
