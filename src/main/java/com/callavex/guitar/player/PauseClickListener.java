/*
 * Handles the pause button: it pauses the game in the fragment, tells the activity interface, then
 * logs an analytics event tagged with the current song's title.
 */
package com.callavex.guitar.player;

import android.view.View;

import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;

class PauseClickListener implements View.OnClickListener {
    final GuitarGameFragment fragment;

    PauseClickListener(GuitarGameFragment guitarGameFragment) {
        fragment = guitarGameFragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onPauseGame();
        fragment.activityInterface.onPauseClicked();
        AnalyticsWrapper.getAnalytics().trackEvent("Guitar player", "Pause clicked", fragment.songEntry.getSongTitle(), 0L);
    }
}
