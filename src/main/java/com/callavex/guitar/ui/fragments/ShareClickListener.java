/*
 * Leaderboard share-button handler that only reports an analytics event labelled with the clicked
 * view's tag.
 */
package com.callavex.guitar.ui.fragments;

import android.view.View;

import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;

class ShareClickListener implements View.OnClickListener {

    ShareClickListener(LeaderboardFragment leaderboardFragment) {

    }

    @Override
    public void onClick(View v) {
        // A tag that isn't a String throws ClassCastException, which is logged here instead of
        // crashing the click.
        try {
            AnalyticsWrapper.getAnalytics().trackEvent("Leaderboard screen", "Share clicked", (String) v.getTag(), 0);
        } catch (Exception e) {
            YokeeLog.error(LeaderboardFragment.TAG, e.getMessage());
        }
    }
}
