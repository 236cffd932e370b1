/*
 * Drawer action that shows the recordings screen through the shared activity, then logs a
 * "Recordings clicked" event in the "Drawer" analytics category.
 */
package com.callavex.guitar.mainscreen;

import com.callavex.guitar.wrappers.ShareItem;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;

class RecordingsDrawerAction implements ShareItem.Action {
    MainActivity mainActivity;

    RecordingsDrawerAction(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void execute() {
        mainActivity.showRecordings();
        AnalyticsWrapper.getAnalytics().trackEvent("Drawer", "Recordings clicked", "", 0);
    }
}
