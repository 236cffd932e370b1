/*
 * Click listener that only reports a leaderboard share click to analytics, using the clicked
 * view's tag as the label; the fragment argument is ignored, and any exception is printed, not
 * thrown.
 */
package com.callavex.guitar.player.aftersong;

import android.view.View;

import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;

class ShareClickListener implements View.OnClickListener {
    ShareClickListener(AfterSongLeaderboardFragment afterSongLeaderboardFragment) {
    }

    @Override
    public void onClick(View view) {
        try {
            AnalyticsWrapper.getAnalytics().trackEvent("Leaderboard screen", "Share clicked", (String) view.getTag(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
