/*
 * Handles clicks on a my-songs score area. When the clicked view carries a song UID tag, it logs
 * an analytics event and broadcasts a leaderboard request with that UID through the adapter's
 * activity.
 */
package com.callavex.guitar.ui.adapters;

import android.content.Intent;
import android.view.View;

import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;

/**
 * implement OnClickListener for my songs adapter
 */
class MySongsClickListener implements View.OnClickListener {

    final MySongsAdapter adapter;

    MySongsClickListener(MySongsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        String songUid = (String) view.getTag();
        // Rows without a high score have a null tag, so their clicks do nothing.
        if (songUid != null) {
            AnalyticsWrapper.getAnalytics().trackEvent("My Songs", "Song clicked", songUid, 0L);
            Intent i = new Intent("show_leaderboards_action");
            adapter.activity.sendBroadcast(i.putExtra("key_song_uid", songUid));
        }
    }
}
