/*
 * Drawer action that shows the songbook fragment through the shared activity, then logs a
 * "Songbook clicked" event in the "Drawer" analytics category.
 */
package com.callavex.guitar.mainscreen;

import com.callavex.guitar.wrappers.ShareItem;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;

class SongbookDrawerAction implements ShareItem.Action {
    MainActivity mainActivity;

    SongbookDrawerAction(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void execute() {
        mainActivity.showSongBookFragment();
        AnalyticsWrapper.getAnalytics().trackEvent("Drawer", "Songbook clicked", "", 0);
    }
}
