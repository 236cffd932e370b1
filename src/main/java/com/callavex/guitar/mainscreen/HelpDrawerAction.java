/*
 * Drawer action that shows the help screen through the shared activity, then records a "Help
 * clicked" event in the "Drawer" analytics category.
 */
package com.callavex.guitar.mainscreen;

import com.callavex.guitar.wrappers.ShareItem;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;

class HelpDrawerAction implements ShareItem.Action {
    MainActivity mainActivity;

    HelpDrawerAction(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void execute() {
        mainActivity.showHelp();
        AnalyticsWrapper.getAnalytics().trackEvent("Drawer", "Help clicked", "", 0);
    }
}
