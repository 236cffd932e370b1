/*
 * Takes the MIDI player's song-finished callback, which carries a time in milliseconds, and hands
 * it to the UI thread as a SongFinishedRunnable for the fragment.
 */
package com.callavex.guitar.player;

import com.callavex.guitar.audio.OnSongFinishedListener;

class SongFinishedListener implements OnSongFinishedListener {

    final GuitarGameFragment fragment;

    SongFinishedListener(GuitarGameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinished(long ms) {
        fragment.runOnUiThread(new SongFinishedRunnable(this, ms));
    }
}
