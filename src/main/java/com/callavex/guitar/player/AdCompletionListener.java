/*
 * Restarts the song once an ad finishes, whatever its outcome or song id, but only if the
 * GameActivity is resumed at that moment.
 */
package com.callavex.guitar.player;

import com.callavex.guitar.wrappers.ads.AdProvider;

class AdCompletionListener implements AdProvider.OnAdCompletedListener {
    final GameActivity activity;
    AdCompletionListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdCompleted(boolean success, int songId) {
        if (activity.resumed) {
            activity.startSong();
        } 
    }
}
