/*
 * Handles a leaderboard submit click by logging an analytics event and broadcasting
 * LEADERBOARD_SUBMIT_CLICKED_ACTION with the adapter's title, subtitle and the user's rank.
 */
package com.callavex.guitar.utils.leaderboards;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;

/**
 * Submit button clicks processor
 */

class SubmitClickListener implements View.OnClickListener {

    final LeaderboardAdapter adapter;
    final Context context;

    SubmitClickListener(LeaderboardAdapter adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Analytics failures, including a view tag that is not a String, are only logged, so the
        // broadcast still goes out.
        try {
            AnalyticsWrapper.getAnalytics().trackEvent("Leaderboard screen", "Show", (String) v.getTag(), 0L);

        } catch (Exception ex) {
            YokeeLog.error(LeaderboardAdapter.TAG, ex.getMessage());
        }
        Intent intent = new Intent(LeaderboardUtils.LEADERBOARD_SUBMIT_CLICKED_ACTION);
        intent.putExtra("songTitle", adapter.title);
        intent.putExtra("keyuid", adapter.subtitle);
        // Converts the zero-based list position to a one-based rank, e.g. position 0 sends rank 1.
        intent.putExtra("rank", adapter.userPosition+1);
        intent.putExtra("showFrom", "From leaderboard submit button");
        context.sendBroadcast(intent);
    }

}
